/*
 * A RecyclerView adapter with one row per comment in the given list. onCreateViewHolder inflates
 * the item layout and looks up its two text views once per holder, and onBindViewHolder fills them
 * from the comment at that position. The list is kept by reference, so items added to it appear
 * only after the owner notifies the adapter.
 */
package com.zallevel.cm.youma.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallevel.cm.youma.R;
import com.zallevel.cm.youma.model.Comment;

import java.util.List;

/**
 * Lists a video's comments, each with its author's username.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.CommentViewHolder> {

    /**
     * Its size is the row count, and positions index straight into it.
     */
    private final List<Comment> comments;

    public CommentAdapter(List<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent provides the layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        return new CommentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        Comment comment = comments.get(position);
        // A recycled holder gets both texts overwritten here, so no text from an earlier comment
        // remains.
        holder.textViewUsername.setText(comment.getUsername());
        holder.textViewText.setText(comment.getText());
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentViewHolder extends RecyclerView.ViewHolder {

        final TextView textViewUsername;

        final TextView textViewText;

        /**
         * The views are found once here, so binding a recycled row does no view lookups.
         */
        CommentViewHolder(View itemView) {
            super(itemView);
            textViewUsername = itemView.findViewById(R.id.textViewUsername);
            textViewText = itemView.findViewById(R.id.textViewText);
        }
    }
}
