/*
 * A PageFragment page adding nothing; its title is its class name.
 */
package com.prisavan.fragments;

public class HomeLiveModuleFragment extends PageFragment {
}
