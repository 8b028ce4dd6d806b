/*
 * A plain PageFragment page; the body's title is its class name.
 */
package com.prisavan.fragments;

public class MyFragment extends PageFragment {
}
