/*
 * A PageFragment page with no code of its own, titled by class name.
 */
package com.prisavan.fragments;

public class MyClassFragment extends PageFragment {
}
