/*
 * Lists subscription plans, each with a price, a name, a struck-through comparison amount, guide
 * text and a pay button. The pay button passes the plan id to PlanOnClick. updateList swaps in a
 * new list and redraws every row.
 */
package com.fenvalin.movies.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvalin.movies.R;
import com.fenvalin.movies.adapter.onclick.PlanOnClick;
import com.fenvalin.movies.databinding.MyPlanListBinding;
import com.fenvalin.movies.model.plan.ProductPlan;

import java.util.ArrayList;

public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.ViewHolder> {
  private ArrayList<ProductPlan> plans;
  public Context context;
  private PlanOnClick planOnClick;

  public PlanAdapter(ArrayList<ProductPlan> plans, Context context, PlanOnClick planOnClick) {
    this.plans = plans;
    this.context = context;
    this.planOnClick = planOnClick;
  }

  @NonNull
  @Override
  public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new ViewHolder(
        MyPlanListBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
    ProductPlan plan = plans.get(position);
    // The amount follows the rupee sign with ".0" appended, so an amount of 199 reads 199.0 after
    // the sign.
    holder.binding.tvAmount.setText("\u20b9" + plan.amount + ".0");
    holder.binding.tvDuration.setText(plan.name);
    holder.binding.cutAmount.setText(context.getString(R.string.cut_amount, plan.currency));
    // OR-ing the flag keeps the view's other paint flags. Setting it again on a recycled holder
    // changes nothing.
    holder.binding.cutAmount.setPaintFlags(
        holder.binding.cutAmount.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    holder.binding.tvGuide.setText(plan.guideString);
    holder.binding.payBtn.setOnClickListener(v -> planOnClick.callPlan(plan.id));
  }

  public void updateList(ArrayList<ProductPlan> plans) {
    this.plans = plans;
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    // A null list, including one passed to updateList, counts as empty.
    return plans == null ? 0 : plans.size();
  }

  public static class ViewHolder extends RecyclerView.ViewHolder {
    private final MyPlanListBinding binding;

    public ViewHolder(MyPlanListBinding binding) {
      super(binding.getRoot());
      this.binding = binding;
    }
  }
}
