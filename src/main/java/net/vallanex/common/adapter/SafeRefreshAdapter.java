/*
 * Lets a subclass request a full refresh without calling notifyDataSetChanged while its
 * RecyclerView is computing layout; the subclass supplies that view.
 */
package net.vallanex.common.adapter;

import android.support.v7.widget.RecyclerView;

public abstract class SafeRefreshAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public void notifyDataSetChangedSafely(){
        if(getRecyclerView() == null){
            return;
        }
        // During layout the call reposts itself every 100 ms until layout ends; with no view it is
        // dropped.
        if(getRecyclerView().isComputingLayout()){
            getRecyclerView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChangedSafely();
                }
            }, 100);
        }else{
            notifyDataSetChanged();
        }
    }

    /**
     * 获取Adapter对应的RecyclerView
     * @return
     */
    public abstract RecyclerView getRecyclerView();
}
