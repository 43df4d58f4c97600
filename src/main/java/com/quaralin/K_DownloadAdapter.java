/*
 * Shows downloaded media items in a RecyclerView, each row with a title, a Glide-loaded cover
 * taken from the item's file path, and a menu button. Tapping a row opens the file with
 * ACTION_VIEW. The menu button offers share or delete. Files go to other apps as a FileProvider
 * content URI on Android N and later, and as a file URI before that. A successful delete removes
 * the item from the list held here; a failed one hands it to the registered Delete callback.
 */
package com.quaralin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quaralin.k_tube.K_App;
import com.quaralin.k_tube.K_MediaItem;
import com.quaralin.k_tube.R;
import com.quaralin.k_tube.k_util.Constants;

import java.io.File;
import java.util.List;

public class K_DownloadAdapter extends RecyclerView.Adapter<K_DownloadAdapter.ViewHolder> {
    /**
     * Held by reference, so removals in deleteFile also change the caller's list.
     */
    private List<K_MediaItem> list;
    private Context context;
    public K_DownloadAdapter(List<K_MediaItem> list, Context context) {
        this.list = list;
        this.context = context;
    }

    public void setList(List<K_MediaItem> list) {
        this.list = list;
        // Redraws every row because no per-item change information is available.
        notifyDataSetChanged();
    }

    @Override
    public K_DownloadAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.k_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(K_DownloadAdapter.ViewHolder holder, int position) {
        // The click listeners below capture this item and are replaced on each bind, so they act
        // on the item currently shown in the row.
        K_MediaItem item = list.get(position);
        holder.updateInfo(item);
        // holder.delete is the row's menu ImageView, not the adapter's Delete callback.
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(item.title);
                builder.setItems(new CharSequence[]
                                {"Share", "Transfer files", "Delete"},
                        (dialog, which) -> {
                            // Indexes follow the label order: 0 and 1 both open the share chooser,
                            // and 2 asks for delete confirmation.
                            switch (which){
                                case 0:
                                case 1:
                                    shareFile(item.path);
                                    break;
                                case 2:
                                    deleteFile(item);
                                    break;
                            }
                        });
                builder.show();
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri;
                // Set before the try block, so it stays true even if no app opens the file.
                Constants.isClick = true;
                File videoFile = new File(item.path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    uri = FileProvider.getUriForFile(K_App.getContext(), "com.free.video.downloader.eeopi.provider", videoFile);
                } else {
                    uri = Uri.fromFile(videoFile);
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    //视频文件
                    if (item.path.endsWith(".mp4")) {
                        // Replaces the data with the same URI plus a video MIME type; other
                        // extensions are sent with no type.
                        intent.setDataAndType(uri, "video/*");
                    }
                    // Without this grant the receiving app cannot read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Launch failures, such as no matching app, are only logged.
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Opens a chooser to share the file at the given path.
     * @param path
     */
    private void shareFile(String path) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        Uri  uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Uses the adapter context, while the row click uses K_App's context; both pass the
            // same authority.
            uri = FileProvider.getUriForFile(context, "com.free.video.downloader.eeopi.provider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.putExtra(Intent.EXTRA_STREAM,uri);
        context.startActivity(Intent.createChooser(intent,"Share"));
    }

    /**
     * Optional; called only when the file exists but File.delete returns false.
     */
    private Delete delete;

    public void setDelete(Delete delete) {
        this.delete = delete;
    }

    public interface Delete {
        void delete(K_MediaItem item);
    }

    /**
     * A missing file leaves the list and the rows unchanged, and the callback is not called.
     */
    private void deleteFile(K_MediaItem item){
        new AlertDialog.Builder(context).setMessage("Are you sure to delete " + item.title + " ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(item.path);
                        if (file.exists()) {
                            try {
                                if (file.delete()) {
                                    // Removes the first element equal to item, then redraws all
                                    // rows.
                                    list.remove(item);
                                    notifyDataSetChanged();
                                } else {
                                    if(delete != null){
                                        delete.delete(item);
                                    }
                                }
                            } catch (Exception e) {
                                // A SecurityException from delete ends here and is only logged.
                                e.printStackTrace();
                            }
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public int getItemCount() {
        // list must be non-null by the time the RecyclerView asks for its size.
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
           private TextView title;
           private ImageView cover;
        private ImageView delete;
        public ViewHolder(View view) {
               super(view);
              // The title id comes from a different R class than the other two views.
              title = view.findViewById(com.bytedance.R.id.title);
             cover = view.findViewById(R.id.image_cover);
            delete = view.findViewById(R.id.delete);
        }

        void updateInfo(K_MediaItem item) {
            title.setText(item.title);
            if (item.path != null) {
                try {

                    // Glide shows the default cover placeholder until the file at the path has
                    // loaded.
                    Glide.with(context).load(item.path).
                            apply(new RequestOptions()
                                    .placeholder(R.drawable.k_ic_item_defult_cover))
                            .into(cover);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

}
