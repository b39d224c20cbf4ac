/*
 * Callback with one method that hands over a plan's id as a string.
 */
package com.fenvalin.movies.adapter.onclick;

public interface PlanOnClick {
    void callPlan(String id);
}
