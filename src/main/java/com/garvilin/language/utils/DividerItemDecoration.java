/*
 * Adds nothing to the support library's divider decoration; context and orientation pass straight
 * through.
 */
package com.garvilin.language.utils;

import android.content.Context;

/**
 * 一覧の区切り線。orientation は LinearLayoutManager の HORIZONTAL (0) / VERTICAL (1)。
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {
	public DividerItemDecoration(Context context, int orientation) {
		super(context, orientation);
	}
}
