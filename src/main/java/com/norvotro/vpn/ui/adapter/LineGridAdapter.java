/*
 * Backs a list of line choices with a caller-supplied GridBean list, showing each line's name and
 * a marker icon only on entries flagged as selected. selectLine moves the selection by name and
 * then notifies, so getView redraws every row's marker from the updated flags.
 */
package com.norvotro.vpn.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvotro.blackhole.R;
import com.norvotro.vpn.ui.bean.GridBean;

import java.util.List;

public class LineGridAdapter extends BaseAdapter {

    private List<GridBean> lines;
    private LayoutInflater inflater;

    public GridBean getLine(int position) {
        return lines.get(position);
    }

    /**
     * Two passes: the first clears every flag so only matches end up selected. All entries whose
     * name equals the argument are marked, and a name with no match leaves nothing selected.
     */
    public void selectLine(String line){
        for(int i=0;i<lines.size();i++){
            lines.get(i).setSelect(false);
        }
        for(int i=0;i<lines.size();i++){
            if(lines.get(i).getLineName().equals(line)){
                lines.get(i).setSelect(true);
            }
        }
        notifyDataSetChanged();
    }


    /**
     * The list is stored as given, not copied, so later changes to it show after the next
     * notifyDataSetChanged.
     */
    public LineGridAdapter(Context context, List<GridBean> lines) {
        this.lines = lines;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return getLine(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LineViewHolder lineViewHolder;
        // Recycled rows keep their holder in the view tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            lineViewHolder = new LineViewHolder();
            convertView = inflater.inflate(R.layout.layout_setline_list_item, null);
            lineViewHolder.icon = (ImageView) convertView.findViewById(R.id.setline_img);
            lineViewHolder.label = (TextView) convertView.findViewById(R.id.setline_txt);
            convertView.setTag(lineViewHolder);
        } else {
            lineViewHolder = (LineViewHolder) convertView.getTag();
        }
        lineViewHolder.label.setText(lines.get(position).getLineName());
        if(lines.get(position).isSelect()){
            lineViewHolder.icon.setVisibility(View.VISIBLE);
        }else{
            // GONE rather than INVISIBLE, so unselected rows give up the icon's space.
            lineViewHolder.icon.setVisibility(View.GONE);
        }
        return convertView;
    }

    public final class LineViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
