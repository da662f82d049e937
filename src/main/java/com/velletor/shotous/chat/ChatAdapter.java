/*
 * Turns a list of Parse chat messages into list rows, using one of six layouts chosen by who wrote
 * the message, whether it is a shot (an image at fileUrl) or text, and its seen flag.
 * getItemViewType and getView run the same three tests in the same order, so the list only
 * recycles a row into a layout of its own kind. This lets getView cast a recycled view's tag to
 * the matching holder. Shot rows load their image with Picasso and attach a click listener that
 * carries the conversation and message id. Unseen shots from the other user are blurred through
 * blurBitmap.
 */
package com.velletor.shotous.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletor.shotous.R;
import com.github.curioustechizen.ago.RelativeTimeTextView;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The list is kept by reference, so changes the owner makes to it appear on the next getView after
 * a data-set-changed notification.
 */
public class ChatAdapter extends BaseAdapter {
    /**
     * Formats as 24-hour hours and minutes, such as 21:07; the rows here show times with
     * RelativeTimeTextView instead.
     */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
    /**
     * Click listeners use it through adapter.context to start ShowShotActivity and drive Picasso;
     * blurBitmap uses it to create RenderScript.
     */
    Context context;
    private List<ParseObject> items;

    public ChatAdapter(List<ParseObject> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int pos) {
        return items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // The row id is the position, so ids shift when items are inserted or removed.
        return pos;
    }

    // picks one of six row layouts by author, message kind and seen state
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads every field the six layouts need up front; author must be present, since its id
        // and username are used on every path.
        final ParseObject item = items.get(position);

        ParseUser author = item.getParseUser("author");

        // Capitalises only the first letter and lowercases the rest: a stored username of sKyLaRk
        // shows as Skylark.
        String username= author.getString("username").substring(0,1).toUpperCase()
                + author.getString("username").substring(1).toLowerCase();
        // Parse's getBoolean yields false for an absent field, so such a message counts as text
        // and as unseen.
        Boolean isShot = item.getBoolean("isShot");

        final String itemId = item.getObjectId();
        final ParseObject conversation = item.getParseObject("conversation");

        Boolean seen = item.getBoolean("seen");

        final String fileUrl = item.getString("fileUrl");
        Date addedDate = item.getCreatedAt();

        // The current user's id decides own versus other. This test and the isShot and seen tests
        // below must stay in step with getItemViewType.
        if(author.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())){
            if(!isShot){ //me !shot
                String mText = item.getString("messageText");
                final OwnMessageViewHolder holder;
                // A null convertView means a fresh row: inflate it, look up its children once and
                // store the holder as the tag. Otherwise the list passes back a row of this same
                // view type, so the tag is an OwnMessageViewHolder.
                if(convertView == null){
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_user1_msg, null, false);
                    holder = new OwnMessageViewHolder(this);
                    holder.username = (TextView) convertView
                            .findViewById(R.id.username);
                    holder.messageText = (TextView) convertView
                            .findViewById(R.id.message_text);
                    holder.timeText = (RelativeTimeTextView) convertView
                            .findViewById(R.id.time_text);
                    convertView.setTag(holder);
                }else{
                    holder = (OwnMessageViewHolder) convertView.getTag();
                }
                holder.username.setText(username);
                holder.messageText.setText(mText);
                // The reference time is the creation instant in epoch milliseconds; the view shows
                // it relative to now.
                holder.timeText.setReferenceTime(addedDate.getTime());
            }else{
                if(!seen){ //me shot not seen
                    final OwnNotSeenShotViewHolder holder;
                    if(convertView == null){
                        convertView = LayoutInflater.from(context).inflate(R.layout.chat_user1_shot_not_seen, null, false);
                        holder = new OwnNotSeenShotViewHolder(this);
                        holder.username = (TextView) convertView
                                .findViewById(R.id.username);
                        holder.timeText = (RelativeTimeTextView) convertView
                                .findViewById(R.id.time_text);
                        holder.shotImage = (ImageView) convertView
                                .findViewById(R.id.shot);
                        holder.seenStatus = (TextView) convertView
                                .findViewById(R.id.seenStatus);
                        convertView.setTag(holder);
                    }else{
                        holder = (OwnNotSeenShotViewHolder) convertView.getTag();
                    }

                    holder.username.setText(username);
                    holder.timeText.setReferenceTime(addedDate.getTime());
                    holder.seenStatus.setText("Not Seen");
                    // Picasso cancels any earlier request into the same recycled ImageView, so a
                    // previous row's image cannot arrive late.
                    Picasso.with(context).load(fileUrl).into(holder.shotImage, new OwnNotSeenCallback(this));
                    // A new listener is made on each bind so it carries this row's conversation
                    // and message id, not those of the row the view was recycled from.
                    holder.shotImage.setOnClickListener(new OwnShotClickListener(this, conversation, itemId));
                }else{ //me shot seen
                    final OwnSeenShotViewHolder holder;
                    if(convertView == null){
                        convertView = LayoutInflater.from(context).inflate(R.layout.chat_user1_shot_seen, null, false);
                        holder = new OwnSeenShotViewHolder(this);
                        holder.username = (TextView) convertView
                                .findViewById(R.id.username);
                        holder.timeText = (RelativeTimeTextView) convertView
                                .findViewById(R.id.time_text);
                        holder.shotImage = (ImageView) convertView
                                .findViewById(R.id.shot);
                        holder.seenStatus = (TextView) convertView
                                .findViewById(R.id.seenStatus);
                        convertView.setTag(holder);
                    }else{
                        holder = (OwnSeenShotViewHolder) convertView.getTag();
                    }

                    holder.username.setText(username);
                    holder.timeText.setReferenceTime(addedDate.getTime());
                    holder.seenStatus.setText("Seen");
                    Picasso.with(context).load(fileUrl).into(holder.shotImage, new OwnSeenCallback(this));
                    holder.shotImage.setOnClickListener(new OwnSeenShotClickListener(this, conversation, itemId));
                }
            }
        }else{
            if(!isShot){ //other !shot
                String mText = item.getString("messageText");
                final OtherMessageViewHolder holder;
                if(convertView == null){
                    convertView = LayoutInflater.from(context).inflate(R.layout.chat_user2_msg, null, false);
                    holder = new OtherMessageViewHolder(this);
                    holder.username = (TextView) convertView
                            .findViewById(R.id.username);
                    holder.messageText = (TextView) convertView
                            .findViewById(R.id.message_text);
                    holder.timeText = (RelativeTimeTextView) convertView
                            .findViewById(R.id.time_text);
                    convertView.setTag(holder);
                }else{
                    holder = (OtherMessageViewHolder) convertView.getTag();
                }
                holder.username.setText(username);
                holder.messageText.setText(mText);
                holder.timeText.setReferenceTime(addedDate.getTime());
            }else{
                if(!seen){ //other shot not seen
                    final OtherNotSeenShotViewHolder holder;
                    if(convertView == null){
                        convertView = LayoutInflater.from(context).inflate(R.layout.chat_user2_shot_not_seen, null, false);
                        holder = new OtherNotSeenShotViewHolder(this);
                        holder.eyeIcon = (ImageView) convertView
                                .findViewById(R.id.eyeicon);
                        holder.username = (TextView) convertView
                                .findViewById(R.id.username);
                        holder.timeText = (RelativeTimeTextView) convertView
                                .findViewById(R.id.time_text);
                        holder.shotImage = (ImageView) convertView
                                .findViewById(R.id.shot);
                        holder.seenStatus = (TextView) convertView
                                .findViewById(R.id.seenStatus);
                        convertView.setTag(holder);
                    }else{
                        holder = (OtherNotSeenShotViewHolder) convertView.getTag();
                    }

                    holder.username.setText(username);
                    holder.timeText.setReferenceTime(addedDate.getTime());
                    holder.seenStatus.setText("Not Seen");
                    // When Picasso reports success, the callback swaps the loaded image for a
                    // blurred copy.
                    Picasso.with(context).load(fileUrl).into(holder.shotImage, new OtherNotSeenBlurCallback(this, holder));
                    // This listener also receives the holder and URL so it can show the clear
                    // image in place after opening the shot.
                    holder.shotImage.setOnClickListener(new OtherNotSeenClickListener(this, conversation, itemId, holder, fileUrl));
                }else{ //other shot seen
                    final OtherSeenShotViewHolder holder;
                    if(convertView == null){
                        convertView = LayoutInflater.from(context).inflate(R.layout.chat_user2_shot_seen, null, false);
                        holder = new OtherSeenShotViewHolder(this);
                        holder.eyeIcon = (ImageView) convertView
                                .findViewById(R.id.eyeicon);
                        holder.username = (TextView) convertView
                                .findViewById(R.id.username);
                        holder.timeText = (RelativeTimeTextView) convertView
                                .findViewById(R.id.time_text);
                        holder.shotImage = (ImageView) convertView
                                .findViewById(R.id.shot);
                        holder.seenStatus = (TextView) convertView
                                .findViewById(R.id.seenStatus);
                        convertView.setTag(holder);
                    }else{
                        holder = (OtherSeenShotViewHolder) convertView.getTag();
                    }

                    holder.username.setText(username);
                    holder.timeText.setReferenceTime(addedDate.getTime());
                    holder.seenStatus.setText("Seen");
                    Picasso.with(context).load(fileUrl).into(holder.shotImage, new OtherSeenCallback(this));
                    holder.shotImage.setOnClickListener(new OtherShotClickListener(this, conversation, itemId));
                }
            }
        }

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, 0 through 5, or
        // recycled rows get the wrong holder type.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        // Codes: 0 own text, 1 own unseen shot, 2 own seen shot, 3 other text, 4 other unseen
        // shot, 5 other seen shot. For example, another user's shot with seen false gives 4.
        final ParseObject item = items.get(position);

        ParseUser author = item.getParseUser("author");
        Boolean isShot = item.getBoolean("isShot");
        Boolean seen = item.getBoolean("seen");

        if(author.getObjectId().equals(ParseUser.getCurrentUser().getObjectId())){
            if(!isShot){ //me !shot
                return 0;
            }else{
                if(!seen){ //me shot not seen
                    return 1;
                }else{ //me shot seen
                    return 2;
                }
            }
        }else{
            if(!isShot){ //other !shot
                return 3;
            }else{
                if(!seen){ //other shot not seen
                    return 4;
                }else{ //other shot seen
                    return 5;
                }
            }
        }
    }

    /**
     * Returns a blurred copy, or null for null input, and leaves the input bitmap unchanged. Each
     * call creates and destroys its own RenderScript context, so nothing carries over between
     * calls.
     */
    public Bitmap blurBitmap(Bitmap bitmap) {
        if(bitmap != null){
            // A mutable copy with the same config backs the output allocation, so the results land
            // in the copy and not in the source.
            Bitmap out = bitmap.copy(bitmap.getConfig(), true);
            RenderScript rs = RenderScript.create(context);

            ScriptIntrinsicBlur theIntrinsic;
            Allocation tmpIn;
            Allocation tmpOut;

            tmpIn = Allocation.createFromBitmap(rs, bitmap);
            tmpOut = Allocation.createFromBitmap(rs, out);
            // U8_4 means four unsigned bytes per pixel, the layout of ARGB_8888 bitmaps.
            theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // 25 is the largest radius ScriptIntrinsicBlur accepts.
            theIntrinsic.setRadius(25.f);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(out);
            // Frees the native RenderScript resources now; out already holds the pixels copied
            // back above.
            tmpIn.destroy();
            tmpOut.destroy();
            theIntrinsic.destroy();
            rs.destroy();

            return out;
        }

        return null;
    }
}
