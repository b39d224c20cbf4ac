/*
 * Holds one slide's image URL, which the slider adapter loads when binding.
 */
package com.fenvalin.movies.model;

public class SliderItemModel {
    public String imageUrl;
}
