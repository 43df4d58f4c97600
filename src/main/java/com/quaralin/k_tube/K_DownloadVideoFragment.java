/*
 * Shows downloaded .mp4, .jpg and .gif files from "Movies" and "ADownload/Videos" under
 * Constants.BasePath and lets the user delete them through MediaStore's video collection. A video
 * whose title matches an .m4a file in the same folder is flagged as still downloading.
 * onCreateView clears and refills the list, wires the adapter's delete callback to deleteByMedia,
 * and shows an empty image when nothing was found. Deletion resolves the MediaStore id through
 * getId, which relies on getVideoContentUri. For a path MediaStore has not indexed,
 * getVideoContentUri inserts a row.
 */
package com.quaralin.k_tube;

import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quaralin.K_DownloadAdapter;
import com.quaralin.k_tube.k_util.Constants;
import com.quaralin.k_tube.k_util.K_FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Download video view fragment
 */

public class K_DownloadVideoFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * The adapter holds this same list, so it is cleared and refilled in onCreateView rather than
     * replaced.
     */
    private List<K_MediaItem> list =new ArrayList<>();
    private K_DownloadAdapter adapter;
    private ImageView empty;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.k_fragment_download_video,container,false);
        adapter = new K_DownloadAdapter(list,getActivity());
        adapter.setDelete(new K_DownloadAdapter.Delete() {
            @Override
            public void delete(K_MediaItem item) {
                deleteByMedia(item);
            }
        });
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
        empty = view.findViewById(R.id.empty);
        // Needed because the field survives view recreation; without it both folders would be
        // appended again.
        list.clear();
        getDownloadVideoList(Constants.BasePath+"Movies");
        getDownloadVideoList(Constants.BasePath+"ADownload/Videos");
        // Shown only when both folders yield no matching file. deleteByMedia shows it again once
        // the last item is removed.
        if (list.size()<=0) empty.setVisibility(View.VISIBLE);
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        if(Constants.isClick){
            Constants.showLocal(getActivity());
            Constants.isClick = false;
        }
    }

    /**
     * Returns early when the folder is missing or listFiles returns null. Otherwise it keeps plain
     * files only, sorts them with K_FileUtils.sortByDownloadRecentDate, and appends matching ones
     * in that order.
     */
    private void getDownloadVideoList(String path){
        File rootFile = new File(path);
        if(!rootFile.exists())return;
        File[] files = rootFile.listFiles();
        if(files==null)return;
        List<File> fileList= new ArrayList<>(Arrays.asList(files));
        // The i-- keeps the index on the entry that shifted into the removed slot, so no entry is
        // skipped.
        for (int i = 0; i < fileList.size(); i++) {
            if(!fileList.get(i).isFile()){
                fileList.remove(i);
                i--;
            }
        }
        File[] newFileArray = new File[fileList.size()];
        newFileArray = fileList.toArray(newFileArray);
        newFileArray = K_FileUtils.sortByDownloadRecentDate(newFileArray);
        for (File file : newFileArray) {
            K_MediaItem item = new K_MediaItem();
            String filename = file.getName();
            String trim1 = ".mp4";
            String trim2 = ".jpg";
            String trim3 = ".gif";
            // All three extensions are accepted, but only ".mp4" is stripped from the title:
            // "clip.mp4" becomes "clip", while "pic.jpg" stays "pic.jpg".
            if(filename.endsWith(trim1)||filename.endsWith(trim2)||filename.endsWith(trim3)){
                filename = filename.replaceAll("\\"+trim1,"");
                item.path = file.getPath();
                item.type = K_MediaItem.Type.Video;
                item.title = filename;
                // a matching .m4a beside the video means its audio is still being downloaded
                for (File temFile : newFileArray) {
                    // Uses contains, not endsWith. The split keeps the text before the first
                    // ".m4a", so both "clip.m4a" and "clip.m4a.part" give "clip" and flag the item
                    // built from "clip.mp4".
                    if(temFile.getName().contains(".m4a")){
                        String audioName = temFile.getName().split("\\.m4a")[0];
                        if(filename.equals(audioName)){
                            item.isDownloading = true;
                        }
                    }
                }


                list.add(item);
            }
        }
        // Called once per scanned folder and once more by onCreateView. The adapter always ends up
        // with the same shared list.
        adapter.setList(list);

    }

    /**
     * On API 30 and above, a SecurityException becomes a system delete-confirmation request with
     * code 257, and the item is still removed from the list at once. Below API 30 the exception is
     * rethrown to the outer catch, which shows a toast and keeps the item.
     */
    private void deleteByMedia(K_MediaItem item) {
        try {
            long id = getId(item.path);
            try {
                getContext().getContentResolver().delete(ContentUris.withAppendedId
                                (MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id),
                        MediaStore.Video.Media._ID + " = ?", new String[]{String.valueOf(id)});
            }catch (SecurityException securityException){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
                    List<Uri> uriList = new  ArrayList<>();
                    uriList.add(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            id));
                    PendingIntent pi = MediaStore
                            .createDeleteRequest(getContext().getContentResolver(), uriList);
                    startIntentSenderForResult(pi.getIntentSender(), 257,null,0,0,0,null);
                }else throw securityException;

            }
            // Runs after either the direct delete or the confirmation request, so observers of the
            // video collection reload.
            getContext().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,null);   //通知图库更新
            list.remove(item);
            adapter.setList(list);
            adapter.notifyDataSetChanged();
            if (list.size()<=0) empty.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Toast.makeText(getContext(),"delete failed",Toast.LENGTH_LONG).show();
        }
    }


    /**
     * The query runs against the Uri returned by getVideoContentUri and matches DATA against the
     * path. It returns the first row's _ID, or 0 when the cursor is null or empty.
     */
    private long getId(String path) {
        Uri contentUri = getVideoContentUri(path);
        Cursor cursor  = getContext().getContentResolver().query(contentUri,null,MediaStore.Video.Media.DATA+"=?",new String[]{path},null);
        long mediaId = 0;
        if (cursor==null){
            return 0;
        }
        if(cursor.moveToFirst()&&cursor.getCount()>0){
            mediaId=cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        }
        cursor.close();
        return mediaId;
    }


    /**
     * When a row with this path exists, its id is put into a fixed external-video Uri. For
     * example, id 42 gives ".../video/media/42". Otherwise a new row is inserted with DATA set to
     * the path, so a lookup for an unindexed file adds it to MediaStore.
     */
    private Uri getVideoContentUri(String videoFilePath) {
        Cursor cursor = getContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,new String[]{MediaStore.Video.VideoColumns._ID},
                MediaStore.Video.Media.DATA+"=? ",new String[]{videoFilePath},null);
        if(cursor!=null&&cursor.moveToFirst()){
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
            cursor.close();
            // The cursor is closed before returning in both branches, since each branch leaves the
            // method.
            return Uri.withAppendedPath(Uri.parse("content://media/external/video/media"),""+id);


        }else{
            if(cursor!=null)cursor.close();
            ContentValues cv = new ContentValues();
            cv.put(MediaStore.Video.Media.DATA,videoFilePath);
            return getContext().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,cv);
        }
    }
}
