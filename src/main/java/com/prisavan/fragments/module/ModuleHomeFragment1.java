/*
 * A PageFragment page adding nothing; its title is its class name.
 */
package com.prisavan.fragments.module;

import com.prisavan.fragments.PageFragment;

public class ModuleHomeFragment1 extends PageFragment {
}
