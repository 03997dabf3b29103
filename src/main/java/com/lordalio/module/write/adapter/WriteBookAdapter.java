/*
 * Shows the user's books in a list. Each row holds a cover, the name, and finished, star and
 * unpublished markers chosen from the book's flags. The adapter keeps its own list: it copies the
 * caller's books in the constructor and in setBooks. updateBook replaces the entry equal to the
 * given book. A cover comes from a sized remote URL through ImageLoadUtil or from a local file
 * path, and otherwise falls back to the default cover.
 */
package com.lordalio.module.write.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneren.gluepudding.util.ImageLoadUtil;
import com.ixneren.gluepudding.util.StringUtil;
import com.lordalio.R;
import com.lordalio.content.db.model.WriteBook;
import com.lordalio.content.util.ImageUrlUtil;
import com.lordalio.module.write.view.RatioImageView;
import com.lordalio.module.write.view.RatioTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品管理展示所有作品的adapter。
 *
 */
public class WriteBookAdapter extends BaseAdapter{

    private List<WriteBook> books = new ArrayList<WriteBook>();
    private Context context;

    /**
     * A null list leaves the adapter empty.
     */
    public WriteBookAdapter(Context context, List<WriteBook> books){
        this.context = context;
        if(books != null){
            this.books.addAll(books);
        }
    }

    /**
     * 设置数据，并刷新。
     * @param books
     */
    public void setBooks(List<WriteBook> books){
        this.books.clear();
        this.books.addAll(books);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return books == null ? 0 : books.size();
    }

    @Override
    public Object getItem(int position) {
        return books == null ? null : books.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    class WriteBookViewHolder{
        RatioImageView cover; //作品封面
        RatioTextView name;   //作品名称
        ImageView finishedIcon;//完结icon
        ImageView starIcon;  //明星作品icon
        TextView unpublishedLabel; //未发布label
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View contentView = null;
        WriteBookViewHolder holder;
        if(convertView == null){
            holder = new WriteBookViewHolder();
            contentView = View.inflate(context, R.layout.book_admin_item, null);
            holder.cover = (RatioImageView)contentView.findViewById(R.id.image_book_cover);
            holder.name = (RatioTextView)contentView.findViewById(R.id.text_book_name);
            holder.finishedIcon = (ImageView)contentView.findViewById(R.id.image_book_status);
            holder.starIcon = (ImageView)contentView.findViewById(R.id.image_book_star);
            holder.unpublishedLabel = (TextView)contentView.findViewById(R.id.text_book_label);

            contentView.setTag(holder);
        }else{
            holder = (WriteBookViewHolder)convertView.getTag();
            contentView = convertView;
        }

        if(books != null){
            WriteBook book = books.get(position);

            // Clears any image a recycled row still holds before the new cover is applied.
            holder.cover.setImageDrawable(null);
            holder.name.setText(book.getName());
            // An http-prefixed URL gets the medium cover size suffix and is loaded with the
            // default cover as fallback. Any other non-empty URL uses localCoverPath, decoded as a
            // file, or the default cover when that path is blank. A null or empty URL is passed to
            // the loader as an empty string with the default cover.
            if(book.getCover_url() != null && book.getCover_url().length() > 0){
                if(book.getCover_url().startsWith("http")){
                    String appendSizeCoverPath = ImageUrlUtil.appendSizeSuffix(book.getCover_url(), ImageUrlUtil.TargetSize.BOOK_COVER_M);
                    ImageLoadUtil.forceDisplayBackgroundImage(holder.cover, appendSizeCoverPath, R.drawable.default_book_cover);
                }else{
                    if(StringUtil.isBlank(book.getLocalCoverPath())){
                        holder.cover.setBackgroundResource(R.drawable.default_book_cover);
                    }else{
                        holder.cover.setBackgroundDrawable(new BitmapDrawable(context.getResources(), book.getLocalCoverPath()));
                    }
                }
            }else{
                ImageLoadUtil.forceDisplayBackgroundImage(holder.cover, "", R.drawable.default_book_cover);
            }

            // When publiced is 0, only the unpublished label shows and both icons are hidden.
            // Otherwise the label is hidden, and finished == 1 and star_flag == 1 each show their
            // own icon. Every branch sets every marker, so a recycled row keeps none of the
            // previous book's markers.
            if(book.getPubliced() == 0){
                holder.unpublishedLabel.setVisibility(View.VISIBLE);
                holder.finishedIcon.setVisibility(View.GONE);
                holder.starIcon.setVisibility(View.GONE);
            }else{
                holder.unpublishedLabel.setVisibility(View.GONE);

                if(book.getFinished() == 1){//完结
                    holder.finishedIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.finishedIcon.setVisibility(View.GONE);
                }

                if(book.getStar_flag() == 1){//明星作品
                    holder.starIcon.setVisibility(View.VISIBLE);
                }else{
                    holder.starIcon.setVisibility(View.GONE);
                }

            }

        }

        return contentView;
    }


    /**
     * 更新书籍
     * @param book
     */
    public void updateBook(WriteBook book){
        // Matching uses WriteBook's equals; if that class does not override it, only the same
        // instance matches. A book not found is ignored and nothing is redrawn.
        if(this.books.contains(book)){
            this.books.set(this.books.indexOf(book), book);
            notifyDataSetChanged();
        }
    }
}
