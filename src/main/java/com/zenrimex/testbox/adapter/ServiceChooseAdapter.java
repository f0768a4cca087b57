/*
 * Shows call-center groups as RecyclerView rows, each with a background image, the group's memo
 * text and a call button. The adapter is the click listener of every call button. At bind time it
 * stores the row position in the button's tag and forwards that position to the registered
 * OnItemClickListener, so the caller looks the row up in the same list it passed in.
 */
package com.zenrimex.testbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrimex.cloud.JCCallCenterItem;
import com.zenrimex.testbox.R;

import java.util.List;

public class ServiceChooseAdapter extends RecyclerView.Adapter<ServiceChooseAdapter.ViewHolder>
        implements View.OnClickListener {

    private List<JCCallCenterItem.JCCallCenterGroupItem> mServiceItemList;
    private int[] mImages;
    private OnItemClickListener mOnItemClickListener;

    public ServiceChooseAdapter(List<JCCallCenterItem.JCCallCenterGroupItem> serviceItemList) {
        // Backgrounds repeat in order by position modulo the array length, so with four images row
        // 5 gets index 1.
        mImages = new int[]{R.drawable.open, R.drawable.report, R.drawable.meal, R.drawable.investment};
        mServiceItemList = serviceItemList;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_service_choose_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        JCCallCenterItem.JCCallCenterGroupItem serviceItem = mServiceItemList.get(position);

        holder.serviceView.setBackgroundResource(mImages[position % mImages.length]);
        holder.nameTextView.setText(serviceItem.memo);
        // The tag is rewritten on every bind, so a recycled row reports its current position
        // rather than the one it was created for. onClick casts the tag back to int.
        holder.callButton.setOnClickListener(this);
        holder.callButton.setTag(position);
    }


    @Override
    public int getItemCount() {
        return mServiceItemList.size();
    }

    @Override
    public void onClick(View v) {
        // A click that arrives before any listener is set is dropped.
        if(mOnItemClickListener != null){
            mOnItemClickListener.onItemClick(v, (int) v.getTag());
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView serviceView;
        TextView nameTextView;
        Button callButton;

        public ViewHolder(View itemView) {
            super(itemView);
            serviceView = itemView.findViewById(R.id.service_view);
            nameTextView = itemView.findViewById(R.id.service_name);
            callButton = itemView.findViewById(R.id.call_service);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

}
