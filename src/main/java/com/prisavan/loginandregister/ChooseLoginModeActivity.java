package com.prisavan.loginandregister;

import com.prisavan.activities.BaseActivity;

/**
 * 登录方式: a plain screen; its title is its label.
 */
public class ChooseLoginModeActivity extends BaseActivity {
}
