package com.prisavan.activities;

/**
 * 选择考试: a plain screen; its title is its label.
 */
public class SelectExaminActivity extends BaseActivity {
}
