/*
 * A PageFragment page with no code of its own, titled by class name.
 */
package com.prisavan.fragments.module2;

import com.prisavan.fragments.PageFragment;

public class FeaturedCourseTowFragment extends PageFragment {
}
