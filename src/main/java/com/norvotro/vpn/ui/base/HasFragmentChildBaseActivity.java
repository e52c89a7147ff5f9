package com.norvotro.vpn.ui.base;

/**
 * Base for screens that host child fragments (ActivityChildBaseFragment); the fragments borrow
 * this activity's shared dialog and application through the BaseActivity members.
 */
public abstract class HasFragmentChildBaseActivity extends BaseActivity {
}
