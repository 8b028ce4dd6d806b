/*
 * A plain PageFragment page; the body's title is its class name.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

public class MineFragment extends PageFragment {
}
