/*
 * Drives the main VPN screen. The user picks either a single server or a mixed-dial region; the
 * fragment fetches server details on a background thread, passes them to HomeActivity.startVpn,
 * and reflects progress in the status text, the connect icon and two spinning loop images. Every
 * path goes through setConnectStatus. StatusObserverImpl polls the application's connection level
 * and maps each change onto that method, and CountdownTimer retries through startConnect when a
 * connect wait runs out. Worker results come back through three weakly held Handlers. The last
 * choice is saved to preferences so restoreLastSelection and auto-connect can reuse it.
 */
package com.norvotro.vpn.ui.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.umeng.analytics.MobclickAgent;
import com.norvotro.blackhole.R;
import com.norvotro.blackhole.ZLDLApplication;
import com.norvotro.vpn.VpnImp.task.CheckConnectTask;
import com.norvotro.vpn.VpnImp.task.LoadIpStatisticsTask;
import com.norvotro.vpn.VpnImp.task.PhoneVpnServerTask;
import com.norvotro.vpn.VpnImp.vpnms.thriftStruct.UserVerificationDataPacket;
import com.norvotro.vpn.common.util.LogUtil;
import com.norvotro.vpn.common.util.PreferenceUtil;
import com.norvotro.vpn.common.util.StringUtils;
import com.norvotro.vpn.common.util.ToastUtils;
import com.norvotro.vpn.common.util.WifiUtil;
import com.norvotro.vpn.ui.activities.HomeActivity;
import com.norvotro.vpn.ui.activities.RouteChoiceActivity;
import com.norvotro.vpn.ui.broadcast.VpnCanNotTunBcReceiver;
import com.norvotro.vpn.ui.control.CountdownTimer;
import com.norvotro.vpn.ui.control.RepeatingTimer;
import com.norvotro.vpn.ui.enumeration.UserLoginLinkModeEnum;
import com.norvotro.vpn.ui.enumeration.UserLoginModeEnum;
import com.norvotro.vpn.ui.enumeration.UserTypeEnum;
import com.norvotro.vpn.ui.enumeration.VpnConnectStatusTypeEnum;
import com.norvotro.vpn.ui.enumeration.VpnStatusText;
import com.norvotro.vpn.ui.listener.Validator;
import com.norvotro.vpn.ui.model.PhoneNeedVpnServerParcelableInfo;

import de.blinkt.openvpn.core.VpnStatus.ConnectionStatus;

import java.lang.ref.WeakReference;

/**
 * 主界面
 */

public class MainFragment extends ActivityChildBaseFragment implements Validator,
		VpnCanNotTunBcReceiver.CanNotTunListener {

	@Bind(R.id.iv_loop_l)
	ImageView iv_loop_l;
	@Bind(R.id.iv_loop_s)
	ImageView iv_loop_s;
	@Bind(R.id.tv_line_select)
	TextView tv_line_select;
	@Bind(R.id.tv_replace_ip)
	TextView tv_replace_ip;
	@Bind(R.id.tv_ip_change)
	TextView tv_ip_change;
	@Bind(R.id.txtConnectStatus)
	TextView txtConnectStatus;
	@Bind(R.id.tv_line_info)
	TextView tv_line_info;
	@Bind(R.id.ll_ip_change)
	ImageView ll_ip_change;
	@Bind(R.id.ll_ip_success)
	LinearLayout ll_ip_success;

	/**
	 * selectedLineName is the label embedded in status texts. serverName and serverDeviceId hold
	 * the single-server choice, and mixRegionName holds the mixed-dial choice. statusPrefix holds
	 * the connect or reconnect wording that the countdown ticks reuse.
	 */
	private String serverDeviceId, serverName, statusPrefix, selectedLineName, mixRegionName;
	// 选择某一条线路时的连接线路类型(1=选择某一条线路 2表示混拨线路)
	private int connectType = 1;
	// 混拨区域的类型(1=省颗粒度，2=市颗粒度)
	private int mixRegionType = 1;
	// 连接状态
	private VpnConnectStatusTypeEnum connectStatus = VpnConnectStatusTypeEnum.NoneStatus;
	private AnimationDrawable animationDrawable;
	/**
	 * Rebuilt on each startLoopAnimation call; stopLoopAnimation ends whichever pair was built
	 * last.
	 */
	private ObjectAnimator leftLoopAnimator, smallLoopAnimator;
	private RepeatingTimer statusPoller = null;
	/** 上次vpn连接等级 */
	private ConnectionStatus lastVpnLevel = ConnectionStatus.UNKNOWN_LEVEL;
	private CountdownTimer countdownTimer = null;
	/**
	 * reconnectRemaining is -1 when no abnormal-reconnect run is active, and otherwise the retries
	 * left. countdownSeconds mirrors the live countdown so onStop can persist it. vpnWaitTime is
	 * the value restored in onResume.
	 */
	private int reconnectRemaining = -1, countdownSeconds, vpnWaitTime;
	/**
	 * Each worker task is given one of these handlers and reports its result through it.
	 */
	private IpCheckHandler ipHandler = new IpCheckHandler(this);
	/**
	 * Set to false when line info could not be shown because tv_line_info was unbound; onResume
	 * then sets it back to true and refetches.
	 */
	public boolean pendingLineRefresh = true;
	private ServerInfoHandler serverInfoHandler = new ServerInfoHandler(this);
	private ReturnServerHandler returnServerHandler = new ReturnServerHandler(this);

	/**
	 * Returns null for a missing view, which makes startLoopAnimation skip starting. Otherwise it
	 * returns a one-second 0 to 360 degree rotation that repeats until end() is called.
	 */
	private ObjectAnimator createRotateAnimator(View target) {
		if (target == null) {
			return null;
		}
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f);
		animator.setDuration(1000);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float cVal = (Float) animation.getAnimatedValue();
			}
		});
		animator.setRepeatCount(ValueAnimator.INFINITE);
		return animator;
	}

	/**
	 * 0, 1 and 2 are the icons used for the idle/failed, connected and in-progress states in
	 * setConnectStatus; any other value leaves the icon unchanged.
	 */
	private void setConnectImage(int type) {
		switch (type) {
		case 0:
			setConnectIcon(R.mipmap.index_btn_before);
			break;
		case 1:
			setConnectIcon(R.mipmap.index_btn_after);
			break;
		case 2:
			setConnectIcon(R.mipmap.index_btn_ing);
			break;
		}
	}

	/**
	 * Starts a mixed-dial connect for a province (regionType 1) or a city (regionType 2). It
	 * updates the label, the fields and the preferences, tears down the current connection, and
	 * after a 1000 ms delay runs PhoneVpnServerTask, whose reply arrives in returnServerHandler.
	 * Any other regionType skips the label update but still resets and sends empty province and
	 * city values.
	 */
	private void applyRegionSelection(int regionType, String regionName) {
		String province = "";
		String city = "";
		if (!canConnect()) {
			showMessage("操作受限", "抱歉，个人尊享线路模式或者黄金用户，暂时限制使用混拨连接！");
			return;
		}
		if (regionType == 1) {
			province = StringUtils.trimEdge(regionName, "#");
			// The whole-country choice sends an empty province and city to the task and stores the
			// label itself as the preference value. Example: a trimmed name "广东" instead gives the
			// label "广东混拨" and the stored name "广东".
			if (province.equals("中国混拨")) {
				province = "";
				tv_line_select.setText("中国混拨");
				selectedLineName = "中国混拨";
				PreferenceUtil.putString(this.hostActivity, "lastSelectedMixDialRegionName", "中国混拨");
				mixRegionName = "中国混拨";
			} else {
				tv_line_select.setText(String.format("%s混拨", province));
				selectedLineName = province + "混拨";
				PreferenceUtil.putString(this.hostActivity, "lastSelectedMixDialRegionName", province);
				mixRegionName = province;
			}
			mixRegionType = 1;
			city = "";
			PreferenceUtil.putInt(this.hostActivity, "lastSelectedMixDialRegionType", 1);
		} else if (regionType == 2) {
			city = StringUtils.trimEdge(regionName, "#");
			tv_line_select.setText(String.format("%s混拨", city));
			mixRegionType = 2;
			mixRegionName = city;
			selectedLineName = city + "混拨";
			PreferenceUtil.putInt(this.hostActivity, "lastSelectedMixDialRegionType", 2);
			PreferenceUtil.putString(this.hostActivity, "lastSelectedMixDialRegionName", city);
			province = "";
		}
		// The current VPN is stopped and the status set to idle before the delayed request, so the
		// new connect starts from a clean panel.
		resetUi();
		// Copied into finals because the delayed Runnable captures them.
		final String selectedProvince = province;
		final String selectedCity = city;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				setConnectStatus(VpnConnectStatusTypeEnum.GetConnetIP);
				txtConnectStatus.setText("正在获取ip...");
				// connectType switches to mixed dial only when the request actually goes out, and
				// it is saved so restoreLastSelection and auto-connect replay this mode.
				connectType = 2;
				PreferenceUtil.putInt(hostActivity, "lastSelectedVpnServerConnectType", connectType);
				UserVerificationDataPacket verficationData = getApp().vpnConfig.buildVerificationPacket();
				PhoneVpnServerTask task = new PhoneVpnServerTask(returnServerHandler, verficationData,
						selectedProvince, selectedCity);
				new Thread(task).start();
			}
		}, 1000);

	}

	private void onConnectFailed(String alertContent) {
		setConnectStatus(VpnConnectStatusTypeEnum.ConnectFail);
		showMessage("连接失败", alertContent);
	}

	/**
	 * Shows the usage counts only when the reply's ip equals the value extractNumeric takes from
	 * tv_replace_ip's current text, so a reply for a previously shown line is dropped. If the
	 * views are unbound, it flags pendingLineRefresh for onResume instead.
	 */
	private void showLineStats(String ip, int currentUseCount, int appearCount, int userCount) {
		if (tv_line_info == null) {
			pendingLineRefresh = false;
			return;
		}
		if (getUserVisibleHint()) {
			String selectedIp = StringUtils.extractNumeric(tv_replace_ip.getText().toString(), null);
			if (selectedIp.equals(ip)) {
				tv_line_info.setText("已使用" + currentUseCount + "次，共出现过" + appearCount + "次，" + userCount
						+ "个用户使用过");
			}
		}
	}

	/**
	 * retry is true only on IpCheckHandler's incomplete-data path, and it refetches immediately
	 * with the current IP label text. Without retry, the failure text is shown when the view
	 * exists and the fragment is visible.
	 */
	private void handleLineInfoError(String message, boolean retry) {
		ToastUtils.showShort(hostActivity, message);
		if (retry) {
			fetchLineInfo(tv_replace_ip.getText().toString());
		} else if (tv_line_info == null) {
			pendingLineRefresh = false;
		} else if (getUserVisibleHint()) {
			tv_line_info.setText("获取线路连接信息失败！");
		}
	}

	private void setLoopVisible(boolean visible) {
		if (iv_loop_l != null) {
			iv_loop_l.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
		if (iv_loop_s != null) {
			iv_loop_s.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Common end point of both connect paths. A null server fails the connect. Otherwise the line
	 * name becomes the part of the server name before "-", the IP label is shown, and
	 * HomeActivity.startVpn is called. Any non-blank string returned from startVpn is treated as
	 * the failure reason.
	 */
	private void onServerInfoReceived(boolean isPersonHonourLine,
			PhoneNeedVpnServerParcelableInfo server) {
		if (server == null) {
			onConnectFailed("未正确获得连接VPN服务信息");
			return;
		}
		selectedLineName = StringUtils.substringBefore(server.getServerName(), "-");
		tv_replace_ip.setText(String.format("线路IP：%s", server.getServerIp()));
		tv_replace_ip.setVisibility(View.VISIBLE);
		txtConnectStatus.setText("开始代理线路");
		HomeActivity host = (HomeActivity) hostActivity;
		String message = host.startVpn(isPersonHonourLine, selectedLineName, server.getServerIp(),
				server.getServerPort(), server.getUserName(), server.getPassword(), server.getProtocol());
		if (!StringUtils.isBlank(message)) {
			onConnectFailed(message);
		}
	}

	/**
	 * A connection still waiting for a server reply counts as connected here, so a drop during
	 * that phase is classed as an abnormal disconnect rather than a plain failure.
	 */
	private boolean isConnectedLevel(ConnectionStatus connectionLevel) {
		return connectionLevel == ConnectionStatus.LEVEL_CONNECTED
				|| connectionLevel == ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET;
	}

	private void setConnectIcon(int resId) {
		if (ll_ip_change != null) {
			ll_ip_change.setImageResource(resId);
		}
	}

	/**
	 * Runs LoadIpStatisticsTask on a new thread with the numeric part of the given text; the
	 * result arrives in ipHandler. Every caller passes tv_replace_ip's label text.
	 */
	private void fetchLineInfo(String lineName) {
		if (tv_line_info == null) {
			pendingLineRefresh = false;
			return;
		}
		if (getUserVisibleHint()) {
			tv_line_info.setText("获取连接信息...");
		}
		LoadIpStatisticsTask loadTask = new LoadIpStatisticsTask(ipHandler, getApp().vpnConfig.buildVerificationPacket(),
				StringUtils.extractNumeric(lineName, null));
		new Thread(loadTask).start();

	}

	/**
	 * Reuses the shared dialog as a non-cancelable error alert. Its single button shows the
	 * message argument as its text, for example "确定", and dismisses the dialog.
	 */
	private void showAlert(String title, String message) {
		if (dialog != null) {
			dialog.dismiss();
		}
		dialog.setTitleText(title).showContentText(false).setConfirmText(message).showCancelButton(false).setCancelClickListener(null)
				.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
					@Override
					public void onClick(SweetAlertDialog sweetAlertDialog) {
						dialog.dismiss();
					}
				}).changeAlertType(SweetAlertDialog.ERROR_TYPE);
		dialog.show();
		dialog.setCancelable(false);
	}

	/**
	 * Mixed dial is refused for the PersonHonourList login mode and for Gold users in
	 * ConsumeMonthlyTime link mode; every other combination passes.
	 */
	private boolean canConnect() {
		ZLDLApplication application = getApp();
		return application.profileStore.getLoginMode() != UserLoginModeEnum.PersonHonourList
				&& !(application.vpnConfig.getLinkMode() == UserLoginLinkModeEnum.ConsumeMonthlyTime
				&& application.vpnConfig.getUserType() == UserTypeEnum.Gold);
	}

	/**
	 * Rebuilds the selection from preferences. Stored type 0 falls back to the whole-country mixed
	 * dial, 1 restores the saved server, and any other value restores the saved region if its type
	 * is 1 or 2 and its name is non-blank. Otherwise the label reads "未选择线路". The status area is
	 * then reset to the idle layout.
	 */
	private void restoreLastSelection() {
		connectType = PreferenceUtil.getInt(hostActivity, "lastSelectedVpnServerConnectType");
		if (connectType == 0) {
			connectType = 2;
			mixRegionType = 1;
			tv_line_select.setText("中国混拨");
			mixRegionName = "中国混拨";
			selectedLineName = "中国混拨";
		} else if (connectType == 1) {
			String savedName = PreferenceUtil.getString(hostActivity, "lastSelectedServerName");
			if (!StringUtils.isBlank(savedName)) {
				tv_line_select.setText(savedName);
				this.serverName = savedName;
				this.serverDeviceId = PreferenceUtil.getString(hostActivity, "lastSelectedServerDeviceID");
				selectedLineName = savedName;
			} else {
				tv_line_select.setText("未选择线路");
			}
		} else {
			int regionType = PreferenceUtil.getInt(hostActivity, "lastSelectedMixDialRegionType");
			if (regionType == 1 || regionType == 2) {
				mixRegionType = regionType;
				String savedName = PreferenceUtil.getString(hostActivity, "lastSelectedMixDialRegionName");
				if (!StringUtils.isBlank(savedName)) {
					if (regionType == 1) {
						if (!savedName.equals("中国混拨")) {
							tv_line_select.setText(String.format("%s混拨", savedName));
						} else {
							tv_line_select.setText(savedName);
						}
						mixRegionName = savedName;
						// Province names are stored without the suffix, so it is added back here.
						// The whole-country label is the exception because it was stored with the
						// suffix already.
						selectedLineName = savedName.equals("中国混拨") ? savedName : savedName + "混拨";
					} else {
						tv_line_select.setText(String.format("%s混拨", savedName));
						mixRegionName = savedName;
						selectedLineName = savedName + "混拨";
					}
				} else {
					tv_line_select.setText("未选择线路");
				}
			} else {
				tv_line_select.setText("未选择线路");
			}
		}
		txtConnectStatus.setText("");
		ll_ip_change.setVisibility(View.VISIBLE);
		ll_ip_success.setVisibility(View.GONE);
		tv_line_info.setVisibility(View.GONE);
		tv_line_info.setText("");
	}

	/**
	 * Full teardown used before every new connect and on user disconnect. lastVpnLevel is cleared
	 * because the poller only acts on level changes, so the next tick re-evaluates whatever level
	 * the application reports.
	 */
	private void resetUi() {
		countdownTimer.stop();
		tv_replace_ip.setVisibility(View.GONE);
		ll_ip_success.setVisibility(View.GONE);
		tv_line_info.setVisibility(View.GONE);
		tv_line_info.setText("");
		ll_ip_change.setVisibility(View.VISIBLE);
		tv_ip_change.setText(R.string.tv_vpn_start);
		lastVpnLevel = ConnectionStatus.UNKNOWN_LEVEL;
		((HomeActivity) hostActivity).stopVpn();
		// setConnectStatus ignores this NoneStatus while application.reconnecting is true.
		setConnectStatus(VpnConnectStatusTypeEnum.NoneStatus);
	}

	/**
	 * Entry point for manual connect, retries, countdown expiry and auto-connect. While an
	 * abnormal-reconnect run is active, each call spends one retry. Example: starting at 3, the
	 * calls log 3, 2 and 1, and the fourth call finds 0, resets and shows the give-up alert. The
	 * call then dispatches on connectType; any value other than 1 or 2 does nothing.
	 */
	private void startConnect() {
		if (reconnectRemaining > -1) {
			switch (reconnectRemaining) {
			case 0:
				reconnectRemaining = -1;
				resetUi();
				showAlert("线路异常重连失败,请重新选择", "确定");
				return;
			default:
				LogUtil.logDebug("第" + reconnectRemaining + "次异常重连");
				reconnectRemaining--;
				break;
			}
		}
		if (connectType == 1) {
			if (StringUtils.isBlank(this.serverName)
					|| StringUtils.isBlank(this.serverDeviceId)) {
				showMessage("连接信息未指定", "未选择一个可连接的线路！");
			} else {
				connectToServer((byte) 1, this.serverName, this.serverDeviceId);
			}
		} else if (connectType == 2) {
			if ((mixRegionType != 1 && mixRegionType != 2)
					|| StringUtils.isBlank(mixRegionName)) {
				showMessage("连接信息未指定", "未选定一个可连接的线路！");
			} else {
				applyRegionSelection(mixRegionType, mixRegionName);
			}
		}
	}

	/**
	 * Reached on error code 5 from either server handler. It marks the connect as failed, sets
	 * trialMode on the application, and shows a dialog whose commit button leads to
	 * navigateToHome.
	 */
	private void showAddTimeDialog() {
		setConnectStatus(VpnConnectStatusTypeEnum.ConnectFail);
		getApp().trialMode = true;
		final Dialog addTimeDialog = new Dialog(hostActivity, R.style.ImgDialog);
		addTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View contentView = LayoutInflater.from(hostActivity).inflate(
				R.layout.dialog_addtime, null);
		addTimeDialog.setContentView(contentView);
		ImageView dialog_close = (ImageView) contentView
				.findViewById(R.id.dialog_addtime_close);
		TextView dialog_commit = (TextView) contentView
				.findViewById(R.id.dialog_addtime_commit);
		dialog_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addTimeDialog != null) {
					addTimeDialog.dismiss();
				}
			}
		});
		dialog_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (addTimeDialog != null) {
					addTimeDialog.dismiss();
				}
				navigateToHome();
			}
		});
		addTimeDialog.show();
	}

	/**
	 * Reopens HomeActivity with goHomeDoAction 2 only when the session config is complete and both
	 * the session id and the user id are non-blank.
	 */
	private void navigateToHome() {
		ZLDLApplication application = getApp();
		if (!application.vpnConfig.isComplete()) {
			showMessage("信息错误", "抱歉，当前登录用户信息错误或已失效，请重新登录！");
			return;
		}
		String tokenValue = application.vpnConfig.getSessionId();
		String guid = application.vpnConfig.getUserId();
		if (StringUtils.isBlank(tokenValue) || StringUtils.isBlank(guid)) {
			showMessage("信息错误", "抱歉，当前登录用户信息错误或已失效，请重新登录！");
			return;
		}
		Intent intent = new Intent(hostActivity, HomeActivity.class);
		intent.putExtra("goHomeDoAction", 2);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 开始loop动画
	 */
	private void startLoopAnimation() {
		// Both views must be bound for the rotation to start; with a missing view, only the
		// visibility changes.
		leftLoopAnimator = createRotateAnimator(iv_loop_l);
		smallLoopAnimator = createRotateAnimator(iv_loop_s);
		setLoopVisible(true);
		if (leftLoopAnimator != null && smallLoopAnimator != null) {
			leftLoopAnimator.start();
			smallLoopAnimator.start();
		}
	}

	/**
	 * 停止loop动画
	 */
	private void stopLoopAnimation() {
		if (leftLoopAnimator != null) {
			leftLoopAnimator.end();
		}
		if (smallLoopAnimator != null) {
			smallLoopAnimator.end();
		}
		setLoopVisible(false);
	}

	/**
	 * Policy 0 reconnects and policy 2 turns Wi-Fi off; other values do nothing. The retry count
	 * comes from the reconnect-times setting (index 0..2 gives 3, 5 or 7; anything else 10).
	 */
	private void handleAbnormalReconnect() {
		int abnormalAction = PreferenceUtil.getInt(activity, "settingAbnormalReconnectPolicy");
		if (abnormalAction == 0) {
			switch (PreferenceUtil.getInt(activity, "settingAbnormalReconnectTimes")) {
			case 0:
				reconnectRemaining = 3;
				break;
			case 1:
				reconnectRemaining = 5;
				break;
			case 2:
				reconnectRemaining = 7;
				break;
			default:
				reconnectRemaining = 10;
				break;
			}
			LogUtil.logDebug("用户的异常重连次数" + reconnectRemaining);
			// startConnect immediately spends the first retry, so a count of 3 yields three
			// reconnect attempts before the give-up alert.
			startConnect();
		} else if (abnormalAction == 2) {
			WifiUtil.setWifiEnabled(activity, false);
			ToastUtils.showLong(activity, "设备Wifi功能已被自动关闭！");
		}
	}

	public void resetLine() {
		resetUi();
	}

	/**
	 * Records the chosen server in the label, the fields and the preferences for any selectType.
	 * Only selectType 1 then resets and, after 1000 ms, runs CheckConnectTask with the device id;
	 * its reply arrives in serverInfoHandler.
	 */
	public void connectToServer(byte selectType, String selectedServerName,
			String selectedServerDeviceId) {
		tv_line_select.setText(String.format("%s", selectedServerName));
		PreferenceUtil.putStrings(this.hostActivity, new String[] { "lastSelectedServerName", "lastSelectedServerDeviceID" },
				new String[] { selectedServerName, selectedServerDeviceId });
		this.serverName = selectedServerName;
		this.serverDeviceId = selectedServerDeviceId;
		selectedLineName = selectedServerName;
		if (selectType == 1) {
			resetUi();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					setConnectStatus(VpnConnectStatusTypeEnum.GetConnetIP);
					txtConnectStatus.setText("正在获取ip...");
					connectType = 1;
					PreferenceUtil.putInt(hostActivity, "lastSelectedVpnServerConnectType",
							connectType);
					UserVerificationDataPacket verficationData = getApp().vpnConfig.buildVerificationPacket();
					CheckConnectTask task = new CheckConnectTask(serverInfoHandler, verficationData,
							selectedServerDeviceId);
					new Thread(task).start();
				}
			}, 1000);
		}
	}

	/**
	 * Consumes a server handed over through HomeActivity's pending fields once, then blanks those
	 * fields so a later initData call does not connect again.
	 */
	@Override
	protected void initData(Bundle savedInstanceState) {
		HomeActivity host = (HomeActivity) hostActivity;
		if (!StringUtils.isBlank(host.pendingServerName) && !StringUtils.isBlank(host.pendingServerDeviceId)) {
			connectToServer((byte) 1, host.pendingServerName, host.pendingServerDeviceId);
			host.pendingServerName = "";
			host.pendingServerDeviceId = "";
		}
	}

	/**
	 * Central state switch; it acts only when the status actually changes, so repeated polls with
	 * the same value do no UI work. Connecting starts the spinner, sets application.reconnecting
	 * and starts the timeout countdown. ConnectSuccess shows the stats and ends any retry run.
	 * AbnormalDisconnect passes control to handleAbnormalReconnect.
	 */
	public void setConnectStatus(VpnConnectStatusTypeEnum status) {
		ZLDLApplication application = getApp();
		if (!application.reconnecting || status != VpnConnectStatusTypeEnum.NoneStatus) {
			// 如果vpn正在重连,但是目标设置是None,状态就不被修改
			if (this.connectStatus != status) {
				// 状态有变化的时候才重新设置
				this.connectStatus = status;
				switch (status) {
				case NoneStatus:
					stopLoopAnimation();
					txtConnectStatus.setText("");
					ll_ip_success.setVisibility(View.GONE);
					tv_line_info.setVisibility(View.GONE);
					tv_line_info.setText("");
					setConnectImage(0);
					tv_ip_change.setText(R.string.tv_vpn_start);
					dismissAlert();
					break;
				case Connecting:
					if (!StringUtils.isBlank(selectedLineName)) {
						// A visible success panel means the tunnel was up before, so the reconnect
						// wording is used and the panel is hidden.
						if (ll_ip_success.getVisibility() == View.VISIBLE) {
							ll_ip_success.setVisibility(View.GONE);
							statusPrefix = "正在重连";
							txtConnectStatus.setText(String.format(statusPrefix + "[%s]...", selectedLineName));
						} else {
							statusPrefix = "正在连接";
							txtConnectStatus.setText(String.format(statusPrefix + "[%s]...", selectedLineName));
						}
					} else {
						if (ll_ip_success.getVisibility() == View.VISIBLE) {
							ll_ip_success.setVisibility(View.GONE);
							statusPrefix = "正在重连";
							txtConnectStatus.setText(statusPrefix + "...");
						} else {
							statusPrefix = "正在连接";
							txtConnectStatus.setText(statusPrefix + "...");
						}
					}
					startLoopAnimation();
					application.reconnecting = true;
					int connectWaitSeconds;
					// The setting index maps to seconds: 0 gives 30, 1 gives 15, 2 gives 20, 3
					// gives 40, 4 gives 50 and 5 gives 60. Index 6 (-1) and unknown indexes (0)
					// start no countdown, so no timed retry happens.
					switch (PreferenceUtil.getInt(hostActivity, "settingWaitVpnResultTimeLimit")) {
					case 0:
						connectWaitSeconds = 30;
						break;
					case 1:
						connectWaitSeconds = 15;
						break;
					case 2:
						connectWaitSeconds = 20;
						break;
					case 3:
						connectWaitSeconds = 40;
						break;
					case 4:
						connectWaitSeconds = 50;
						break;
					case 5:
						connectWaitSeconds = 60;
						break;
					case 6:
						connectWaitSeconds = -1;
						break;
					default:
						connectWaitSeconds = 0;
						break;
					}
					if (connectWaitSeconds > 0) {
						countdownTimer.start(connectWaitSeconds);
					}
					setConnectImage(2);
					tv_ip_change.setText(R.string.tv_vpn_connet);
					break;
				case ConnectSuccess:
					if (!StringUtils.isBlank(selectedLineName)) {
						txtConnectStatus.setText(String.format("已成功连接[%s]", selectedLineName));
					} else {
						txtConnectStatus.setText("已连接成功");
					}
					tv_line_info.setVisibility(View.VISIBLE);
					tv_line_info.setText("");
					ll_ip_success.setVisibility(View.VISIBLE);
					tv_ip_change.setText(R.string.tv_vpn_stop);
					dismissAlert();
					stopLoopAnimation();
					setConnectImage(1);
					// Line statistics are requested for the IP label that onServerInfoReceived has
					// just set.
					fetchLineInfo(tv_replace_ip.getText().toString());
					// When the return-home setting is on, moveTaskToBack(true) sends the whole
					// task to the background.
					if (PreferenceUtil.getBoolean(activity, "settingIsConnectSuccReturnHome")) {
						hostActivity.moveTaskToBack(true);
					}
					// A success ends any abnormal-reconnect run, so later failures start a fresh
					// retry count.
					reconnectRemaining = -1;
					break;
				case ConnectFail:
					if (!StringUtils.isBlank(selectedLineName)) {
						txtConnectStatus.setText(String.format("连接[%s]失败!", selectedLineName));
					} else {
						txtConnectStatus.setText("连接失败!");
					}
					ll_ip_success.setVisibility(View.GONE);
					tv_line_info.setVisibility(View.GONE);
					tv_line_info.setText("");
					tv_ip_change.setText(R.string.tv_vpn_start);
					// Clearing reconnecting here lets a later NoneStatus take effect again.
					application.reconnecting = false;
					countdownTimer.stop();
					stopLoopAnimation();
					setConnectImage(0);
					break;
				case AbnormalDisconnect:
					txtConnectStatus.setText("连接异常中断");
					ll_ip_success.setVisibility(View.GONE);
					tv_line_info.setVisibility(View.GONE);
					tv_line_info.setText("");
					tv_ip_change.setText(R.string.tv_vpn_start);
					dismissAlert();
					stopLoopAnimation();
					setConnectImage(0);
					// Runs after the panel is reset to idle; depending on the saved policy, it may
					// start a new connect right away through startConnect.
					handleAbnormalReconnect();
					break;
				// Shown while a server request is in flight. The countdown does not start until
				// the poller reports a connecting level.
				case GetConnetIP:
					startLoopAnimation();
					tv_ip_change.setText(R.string.tv_vpn_connet);
					break;
				}
			}
		}
	}

	/**
	 * 获得layoutId
	 */
	@Override
	public int getLayoutId() {
		return R.layout.home;
	}

	/**
	 * 初始化View
	 */
	@Override
	protected void initView() {
		restoreLastSelection();
	}

	/**
	 * 初始化刷新控件事件
	 */
	@Override
	protected void initRefreshView() {
		statusPoller = new RepeatingTimer();
		statusPoller.setListener(new StatusObserverImpl());
		countdownTimer = new CountdownTimer();
		countdownTimer.setListener(new CountdownObserverImpl());
	}

	@Override
	public void loadData() {
		setConnectStatus(VpnConnectStatusTypeEnum.NoneStatus);
	}

	/**
	 * True only while animationDrawable exists and is running. When it is true, a tap on the
	 * connect icon just resets, and route selection is blocked.
	 */
	@Override
	public boolean isValid() {
		return animationDrawable == null ? false : animationDrawable
				.isRunning();
	}

	/**
	 * 初始调用
	 */
	@Override
	protected void initEvent() {
		// Auto-connect replays the choice that restoreLastSelection loaded in initView.
		if (PreferenceUtil.getBoolean(activity, "settingIsAutoConnectLastLine")) {
			startConnect();
		}
	}

	@Override
	public void onCanNotTun() {
		// A tunnel that cannot be created is torn down to idle.
		resetUi();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result is ignored.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bundle = data.getExtras();
			String provinceName, cityName;
			byte errorCode;
			switch (requestCode) {
				case 3:
					byte routeMixDialType = bundle.getByte("action");
					errorCode = bundle.getByte("error");
					// An error byte of -1 takes precedence over the action and only shows the
					// loading indicator. Action 2 is a single server, and action 1 is a mixed-dial
					// region.
					if (errorCode == -1) {
						showLoading();
					} else if (routeMixDialType == 2) {
						connectToServer((byte)1, bundle.getString("serverName"),
								bundle.getString("serverDeviceID"));
					} else if (routeMixDialType == 1) {
						provinceName = bundle.getString("provinceName");
						cityName = bundle.getString("cityName");
						// The province wins when both names are present; if both are blank,
						// nothing happens.
						if (!StringUtils.isBlank(provinceName)) {
							applyRegionSelection(1, provinceName);
						} else if (!StringUtils.isBlank(cityName)) {
							applyRegionSelection(2, cityName);
						}
					} else {
						ToastUtils.showShort(getActivity(), "线路连接异常！请重新选择");
					}
					break;
				case 2:
					errorCode = bundle.getByte("error");
					if (errorCode == -1) {
						showLoading();
					}
					break;
			}
		}

	}

	@OnClick(R.id.ll_ip_change)
	void onConnetLine() {
		if (isValid()) {
			tv_ip_change.setText(R.string.tv_vpn_start);
			resetUi();
		} else {
			switch (connectStatus) {
			case NoneStatus:
				startConnect();
				break;
			case Connecting:
				resetUi();
				break;
			case ConnectSuccess:
				dialog.setTitleText("确认操作").setContentText("确定要断开当前的VPN连接？").setConfirmText("确定").setCancelText("取消").showCancelButton(true)
						.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								sweetAlertDialog.dismiss();
							}
						})
						.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
							@Override
							public void onClick(SweetAlertDialog sweetAlertDialog) {
								resetUi();
								sweetAlertDialog.dismiss();
							}
						}).changeAlertType(SweetAlertDialog.WARNING_TYPE);
				dialog.show();
				break;
			case ConnectFail:
				startConnect();
				break;
			case AbnormalDisconnect:
				startConnect();
				break;
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page-end and page-start calls pair up in onPause and onResume for analytics page
		// tracking.
		MobclickAgent.onPageEnd("MainFragment");
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainFragment");
		// A countdown saved by onStop resumes with its remaining seconds. The saved value is then
		// zeroed so it is restored only once.
		vpnWaitTime = PreferenceUtil.getInt(hostActivity, "VpnWaitTime");
		if (vpnWaitTime > 0 && connectStatus == VpnConnectStatusTypeEnum.Connecting) {
			if (countdownTimer == null) {
				countdownTimer = new CountdownTimer();
				countdownTimer.setListener(new CountdownObserverImpl());
			}
			countdownTimer.start(vpnWaitTime);
			PreferenceUtil.putInt(hostActivity, "VpnWaitTime", 0);
		}
		// The poller runs while the fragment is visible, and onStop stops it.
		statusPoller.start(500);
		// Catches up on a line-info refresh that was skipped while the views were unbound.
		if (!pendingLineRefresh) {
			pendingLineRefresh = true;
			fetchLineInfo(tv_replace_ip.getText().toString());
		}
	}

	@OnClick(R.id.tv_line_select)
	void onSelectRouteLine() {
		// Request code 3 matches the route-picker case in onActivityResult.
		if (!isValid()) {
			Intent intent = new Intent();
			intent.setClass(activity, RouteChoiceActivity.class);
			startActivityForResult(intent, 3);
		}
	}
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (statusPoller != null) {
			statusPoller.stop();
		}
		if (countdownTimer != null) {
			countdownTimer.stop();
			// Remaining seconds are saved only while Connecting so onResume can continue the
			// timeout; in any other state 0 is stored.
			PreferenceUtil.putInt(hostActivity, "VpnWaitTime", connectStatus == VpnConnectStatusTypeEnum.Connecting ? countdownSeconds : 0);
		}
	}

	/**
	 * Handles the mixed-dial server reply on the main thread. It holds the fragment weakly and drops
	 * the reply once the fragment is gone.
	 */
	static class ReturnServerHandler extends Handler {
		WeakReference<MainFragment> ref;

		ReturnServerHandler(MainFragment host) {
			ref = new WeakReference<>(host);
		}

		public void handleMessage(Message msg) {
			MainFragment host = ref.get();
			if (host == null) {
				return;
			}
			Bundle bundle = msg.getData();
			// Error 0 means success. Codes 1 and 111 only hide the loading indicator, code 5 opens
			// the add-time dialog, and any other code becomes a failure message. On success, false
			// is passed as the personal honour line flag.
			byte errorCode = bundle.getByte("ErrorNum");
			String message = "";
			if (errorCode != 0) {
				switch (errorCode) {
					case -1:
						message = "请检查网络！";
						break;
					case 1:
					case 111:
						host.hideLoading();
						return;
					case 2:
					case 3:
						message = "抱歉，个人尊享线路模式或者黄金用户，暂时限制使用混拨连接！";
						break;
					case 5:
						host.showAddTimeDialog();
						return;
					case 6:
						message = "未找到可以连接的服务线路";
						break;
					default:
						message = "未知错误";
				}
				host.onConnectFailed(message);
			} else {
				host.onServerInfoReceived(false,
						bundle.getParcelable("ReturnServerInfo"));
			}
		}
	}

	/**
	 * Uses the same weak-reference pattern for the replies sent to the handler that
	 * connectToServer gives to CheckConnectTask. Codes 2 to 10 map to specific failure texts, and
	 * on success the IsPersonHonourLine flag from the reply goes on to startVpn.
	 */
	static class ServerInfoHandler extends Handler {
		WeakReference<MainFragment> ref;

		ServerInfoHandler(MainFragment host) {
			ref = new WeakReference<>(host);
		}

		public void handleMessage(Message msg) {
			MainFragment host = ref.get();
			if (host == null) {
				return;
			}
			Bundle bundle = msg.getData();
			byte errorCode = bundle.getByte("ErrorNum");
			String message = "";
			if (errorCode != 0) {
				switch (errorCode) {
					case -1:
						message = "请检查网络！";
						break;
					case 1:
					case 111:
						host.hideLoading();
						return;
					case 2:
						message = "传入服务设备ID为空";
						break;
					case 3:
						message = "未找到此设备ID相关的服务信息";
						break;
					case 4:
						message = "VPN服务类型错误";
						break;
					case 5:
						host.showAddTimeDialog();
						return;
					case 6:
						message = "用户类型错误";
						break;
					case 7:
						message = "非包月用户不能连接此服务";
						break;
					case 8:
						message = "黄金会员用户只能连接静态类型线路";
						break;
					case 9:
						message = "白金会员用户不能连接独享类型线路";
						break;
					case 10:
						message = "抱歉，当前连接线路不是我的尊享线路，不可连接！";
						break;
					default:
						message = "未知错误";
				}
				host.onConnectFailed(message);
			} else {
				host.onServerInfoReceived(bundle.getBoolean("IsPersonHonourLine"),
						bundle.getParcelable("ServerInfo"));
			}
		}
	}

	/**
	 * When the wait limit expires, onFinished retries through startConnect. onTick copies the
	 * remaining seconds into countdownSeconds and appends them to the status text. Example: prefix
	 * "正在连接", line "A" and 12 seconds give "正在连接[A]...剩余12秒".
	 */
	private class CountdownObserverImpl implements CountdownTimer.CountdownListener {
		@Override
		public void onFinished() {
			countdownTimer.stop();
			startConnect();
		}

		@Override
		public void onTick() {
			countdownSeconds = countdownTimer.getRemainingSeconds();
			if (!StringUtils.isBlank(selectedLineName)) {
				txtConnectStatus.setText(String.format(statusPrefix + "[%s]...剩余%d秒",
						selectedLineName, countdownSeconds));
			} else {
				txtConnectStatus.setText(String.format(statusPrefix + "...剩余%d秒",
						countdownSeconds));
			}
		}
	}

	/**
	 * Handles LoadIpStatisticsTask replies. Error codes show a message once without retrying. A
	 * success reply missing any count (read with a default of -1) or the ip counts as incomplete
	 * and triggers an immediate refetch.
	 */
	static class IpCheckHandler extends Handler {
		WeakReference<MainFragment> ref;

		IpCheckHandler(MainFragment host) {
			ref = new WeakReference<>(host);
		}

		public void handleMessage(Message msg) {
			MainFragment host = ref.get();
			if (host == null) {
				return;
			}
			Bundle bundle = msg.getData();
			byte errorCode = bundle.getByte("ErrorNum");
			if (errorCode != 0) {
				String message = "";
				switch (errorCode) {
					case -1:
						message = "请检查网络！";
						break;
					case 1:
					case 111:
						host.hideLoading();
						return;
					case 2:
						message = "检测ip为空";
						break;
					case 3:
						message = "检测ip格式不正确";
						break;
					case 4:
						message = "检测ip类型错误";
						break;
					default:
						message = "未知错误";
				}
				host.handleLineInfoError(message, false);
			} else {
				int currentUesNum = bundle.getInt("CurrentUserUseNum", -1);
				int appearNum = bundle.getInt("AppearNum", -1);
				int howManyUserUseit = bundle.getInt("HowManyUserUseit", -1);
				String ip = bundle.getString("ip", "");
				if (currentUesNum == -1 || appearNum == -1 || howManyUserUseit == -1 || StringUtils.isBlank(ip)) {
					host.handleLineInfoError("获取线路连接信息异常！即将重新获取", true);
					return;
				}
				host.showLineStats(ip, currentUesNum, appearNum, howManyUserUseit);
			}
		}
	}

	/**
	 * Runs on each statusPoller tick and acts only when the application's connection level differs
	 * from lastVpnLevel, so each change is mapped once. A move to AUTH_FAILED or NOTCONNECTED
	 * counts as abnormal only if the previous level was connected or awaiting a reply and no VPN
	 * start is in progress. Otherwise it becomes a plain failure or idle.
	 */
	private class StatusObserverImpl implements RepeatingTimer.StatusObserver {
		@Override
		public void onTick() {
			ZLDLApplication application = getApp();
			if (lastVpnLevel != application.connectionStatus) {
				switch (application.connectionStatus) {
					case LEVEL_CONNECTED:
						setConnectStatus(VpnConnectStatusTypeEnum.ConnectSuccess);
						// Cleared after ConnectSuccess is applied. The countdown is stopped here
						// because the success branch does not stop it, and an unstopped countdown
						// would trigger a retry.
						application.reconnecting = false;
						countdownTimer.stop();
						break;
					case LEVEL_CONNECTING_SERVER_REPLIED:
					case LEVEL_CONNECTING_NO_SERVER_REPLY_YET:
					case LEVEL_NONETWORK:
						setConnectStatus(VpnConnectStatusTypeEnum.Connecting);
						break;
					case LEVEL_WAITING_FOR_USER_INPUT:
						setConnectStatus(VpnConnectStatusTypeEnum.Connecting);
						break;
					case LEVEL_VPNPAUSED:
						VpnStatusText.toDisplayText(application.connectionStatus);
						if (!application.vpnStarting) {
							setConnectStatus(VpnConnectStatusTypeEnum.AbnormalDisconnect);
						}
						break;
					case LEVEL_AUTH_FAILED:
						if (!application.vpnStarting && isConnectedLevel(lastVpnLevel)) {
							VpnStatusText.toDisplayText(application.connectionStatus);
							setConnectStatus(VpnConnectStatusTypeEnum.AbnormalDisconnect);
						} else {
							setConnectStatus(VpnConnectStatusTypeEnum.ConnectFail);
						}
						break;
					case LEVEL_NOTCONNECTED:
						if (!application.vpnStarting && isConnectedLevel(lastVpnLevel)) {
							VpnStatusText.toDisplayText(application.connectionStatus);
							setConnectStatus(VpnConnectStatusTypeEnum.AbnormalDisconnect);
						} else {
							setConnectStatus(VpnConnectStatusTypeEnum.NoneStatus);
						}
						break;
					default:
						setConnectStatus(VpnConnectStatusTypeEnum.NoneStatus);
						break;
				}
				// Recorded after the switch so that isConnectedLevel above sees the previous
				// level.
				lastVpnLevel = application.connectionStatus;
			}
		}
	}
}
