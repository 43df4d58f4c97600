/*
 * Shows downloaded .mp3 files from two folders under Constants.BasePath in a RecyclerView and lets
 * the user delete them through MediaStore's audio collection. onCreateView builds the adapter and
 * routes its delete callback to deleteByMedia. It then rebuilds the list from "Music" followed by
 * "ADownload/Audios", so first-folder items come before second-folder items. deleteByMedia finds
 * the file's MediaStore id through getId, deletes that row and drops the item from the list.
 * onResume consumes Constants.isClick, calling Constants.showLocal once for each time the flag was
 * set.
 */
package com.quaralin.k_tube;

import android.app.PendingIntent;
import android.content.ContentUris;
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
 * Download audio content fragment
 */

public class K_DownloadAudioFragment extends Fragment {

    private RecyclerView recyclerView;
    /**
     * Shared by reference with the adapter and outlives the view, so onCreateView clears it before
     * rescanning.
     */
    private List<K_MediaItem> list = new ArrayList<>();
    private K_DownloadAdapter adapter;
    private ImageView empty;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.k_fragment_download_video, container, false);
        adapter = new K_DownloadAdapter(list, getActivity());
        adapter.setDelete(new K_DownloadAdapter.Delete() {
            @Override
            public void delete(K_MediaItem item) {
                deleteByMedia(item);
            }
        });
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));


        empty = view.findViewById(R.id.empty);
        // Without this clear, each recreated view would append both folders again and show every
        // file twice.
        list.clear();
        getDownloadAudioList(Constants.BasePath + "Music");
        getDownloadAudioList(Constants.BasePath + "ADownload/Audios");
        adapter.setList(list);
        adapter.notifyDataSetChanged();
        // The empty image is shown only when neither folder yields an .mp3 file.
        if (list.size() <= 0) empty.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is reset right after showLocal so that the next resume does not open it again.
        if (Constants.isClick) {
            Constants.showLocal(getActivity());
            Constants.isClick = false;
        }
    }

    /**
     * Does nothing when the folder does not exist or cannot be listed. Subfolders are dropped.
     * Only names ending in .mp3 become items, titled without the extension; for example,
     * "song.mp3" becomes "song".
     */
    private void getDownloadAudioList(String path) {
        File rootFile = new File(path);
        if (!rootFile.exists()) return;
        File[] files = rootFile.listFiles();
        if (files == null) return;
        List<File> fileList = new ArrayList<>(Arrays.asList(files));
        // After a removal the next entry shifts into slot i; the i-- keeps it from being skipped.
        for (int i = 0; i < fileList.size(); i++) {
            if (!fileList.get(i).isFile()) {
                fileList.remove(i);
                i--;
            }
        }
        File[] newFileArray = new File[fileList.size()];
        newFileArray = fileList.toArray(newFileArray);
        // Sorting happens before the extension filter, so items within one folder keep the order
        // from K_FileUtils.sortByDownloadRecentDate.
        newFileArray = K_FileUtils.sortByDownloadRecentDate(newFileArray);
        for (File file : newFileArray) {
            K_MediaItem item = new K_MediaItem();
            String filename = file.getName();
            String trim = ".mp3";
            if (filename.endsWith(trim)) {
                // replaceAll takes a regex; the backslash makes the dot literal, and every
                // occurrence is removed, so "a.mp3.mp3" becomes "a".
                filename = filename.replaceAll("\\" + trim, "");
                item.path = file.getPath();
                item.type = K_MediaItem.Type.Video;
                item.title = filename;
                list.add(item);
            }
        }
    }

    /**
     * On API 30 and above, a SecurityException becomes a system delete-confirmation request with
     * request code 257, and the item leaves the list before the user answers. Below API 30 it,
     * like any other exception, shows a toast and keeps the item.
     */
    private void deleteByMedia(K_MediaItem item) {
        try {
            // getId returns 0 when no MediaStore row has this path, and the delete below then
            // targets id 0.
            long id = getId(item.path);
            try {
                getContext().getContentResolver().delete(ContentUris.withAppendedId
                                (MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id),
                        MediaStore.Audio.Media._ID + " = ?", new String[]{String.valueOf(id)});
            } catch (SecurityException securityException) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    List<Uri> uriList = new ArrayList<>();
                    uriList.add(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            id));
                    PendingIntent pi = MediaStore
                            .createDeleteRequest(getContext().getContentResolver(), uriList);
                    // The system confirmation dialog is launched here, and the code goes on to
                    // remove the item without waiting for the answer.
                    startIntentSenderForResult(pi.getIntentSender(), 257, null, 0, 0, 0, null);
                } else throw securityException;

            }
            getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);   //通知图库更新
            list.remove(item);
            adapter.setList(list);
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            // Also reached by the SecurityException rethrown below API 30, so in that case the
            // list is left unchanged.
            Toast.makeText(getContext(), "delete failed", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * getContentUriForPath picks the audio collection for the path's volume, and the row is
     * matched on DATA equal to the full path. The first match's _ID is returned; 0 means a null
     * cursor or no match.
     */
    private long getId(String path) {
        Uri contentUri=MediaStore.Audio.Media.getContentUriForPath(path);
        long mediaId = 0;
        Cursor cursor=getContext().getContentResolver().query(contentUri,null,
                MediaStore.MediaColumns.DATA+"=?",new String[]{path},null);
        if(cursor==null){
            return 0;
        }
        if(cursor.moveToFirst()&&cursor.getCount()>0){
            mediaId=cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
        }
        cursor.close();
        return mediaId;
    }
}
