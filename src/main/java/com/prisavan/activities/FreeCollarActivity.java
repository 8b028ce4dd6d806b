package com.prisavan.activities;

/**
 * 免费领课: a plain screen; its title is its label.
 */
public class FreeCollarActivity extends BaseActivity {
}
