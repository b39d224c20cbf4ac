package com.fenvalin.movies.adapter.onclick;

/**
 * A dashboard row's action: id with an EnumKey name, or a box type with its category name.
 */
public interface OnClickViewAll {
    void onClickView(String id, String value);
}
