/*
 * Puts one click listener on every row of a RecyclerView as the row attaches, so rows scrolled in
 * or recycled later are covered too, and turns a click into that row's adapter position for the
 * single item listener.
 */
package app.veldelix.livechatgirl;

import android.support.v7.widget.RecyclerView;
import android.view.View;

// Hands a tap on a RecyclerView's item to a listener, with the item's adapter position.
public class ItemClickSupport implements View.OnClickListener, RecyclerView.OnChildAttachStateChangeListener {
    private final RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(this);
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        view.setOnClickListener(this);
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
    }

    @Override
    public void onClick(View v) {
        // setOnItemClickListener must be called before any row is tapped; the position is
        // RecyclerView.NO_POSITION for a row no longer bound to an item.
        mOnItemClickListener.onItemClicked(mRecyclerView, mRecyclerView.getChildAdapterPosition(v), v);
    }

    public interface OnItemClickListener {
        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}
