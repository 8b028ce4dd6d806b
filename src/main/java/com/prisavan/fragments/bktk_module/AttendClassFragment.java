/*
 * A plain PageFragment page; the body's title is its class name.
 */
package com.prisavan.fragments.bktk_module;

import com.prisavan.fragments.PageFragment;

public class AttendClassFragment extends PageFragment {
}
