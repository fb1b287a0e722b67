/*
 * Reuses WomanFragment unchanged under another class name, adding no members.
 */
package com.zalratec.xdkk.ydq.app.fragment;

import com.zalratec.xdkk.ydq.app.fragment.bookcity.WomanFragment;

public class FindFragmentII extends WomanFragment {

}
