/*
 * Plays a chat voice message when its bubble is tapped, downloading the audio first when no local
 * copy exists. DownFile streams the file and posts status codes through sendMsg to a handler,
 * whose code 1 hands the saved path to playVoice. Two static fields record whether anything plays
 * and which listener owns it, so starting one message stops another. is_Listened, kept on the
 * message and in the database, tracks progress: 2 while downloading, 3 after a failure, 1 once a
 * received message is marked heard. The hosting activity must be a ChatActivity, since playMsgId
 * is reached through a cast.
 */
package com.zennetra.qiai.fragmentinterface;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.zennetra.qiai.R;
import com.zennetra.qiai.activity.ChatActivity;
import com.zennetra.qiai.android.Constants;
import com.zennetra.qiai.bean.MsgEntity;
import com.zennetra.qiai.bean.Reg;
import com.zennetra.qiai.service.MainApplication;
import com.zennetra.qiai.sqlite.DbDataOperation;
import com.zennetra.qiai.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class VoicePlayClickListener implements View.OnClickListener {

    /**
     * Static, so one value covers every listener. Together with currentPlayListener, it lets any
     * tap stop whichever instance is playing before another one starts.
     */
    public static boolean isPlaying = false;
    public static VoicePlayClickListener currentPlayListener = null;
    /**
     * Set only by showAnimation. stopPlayVoice calls stop on it unconditionally, so stopPlayVoice
     * expects playback to have started through playVoice.
     */
    private AnimationDrawable voiceAnimation = null;
    /**
     * A fresh player is made on each playVoice call. The completion listener releases it and sets
     * this field to null.
     */
    MediaPlayer mediaPlayer = null;
    ImageView voiceIconView;
    ImageView iv_read_status;
    private BaseAdapter adapter;
    MsgEntity message;
    protected MainApplication mApplication;
    Activity activity;
    private ArrayList<Reg> UEntity = new ArrayList<Reg>();
    private DbDataOperation dbDataOperation;

    public VoicePlayClickListener(MsgEntity msg, ImageView v, ImageView iv_read_status,
                                  BaseAdapter adapter, Activity activity, String username,
                                  MainApplication Application) {
        message = msg;
        this.iv_read_status = iv_read_status;
        this.adapter = adapter;
        this.voiceIconView = v;
        this.activity = activity;
        mApplication = Application;
        dbDataOperation = new DbDataOperation(activity);
    }

    public void stopPlayVoice() {
        voiceAnimation.stop();
        if (message.getIstomsg() == 0) {
            voiceIconView.setImageResource(R.drawable.chatfrom_voice_playing);
        } else {
            voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
        }
        // stop play voice
        if (mediaPlayer != null) {
            // After natural completion, the listener has already released the player and set it to
            // null. This branch therefore handles stops the user triggers and never touches a
            // released player.
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        isPlaying = false;
        ((ChatActivity) activity).playMsgId = null;
        adapter.notifyDataSetChanged();

    }

    /**
     * A missing file makes this return without changing any state. playMsgId is set before
     * playback, so a second tap on the same bubble is recognised as a stop request.
     */
    public void playVoice(String filePath) {
        if (!(new File(filePath).exists())) {
            return;
        }
        ((ChatActivity) activity).playMsgId = message.getmsg_id();
        AudioManager audioManager = (AudioManager) activity
                .getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();

        // Normal mode with the speakerphone on sends the voice to the loudspeaker rather than the
        // earpiece.
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);

        // The stream type has to be chosen before prepare(). Here, playback follows the ring
        // stream's volume.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

        try {
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer
                    .setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mediaPlayer.release();
                            mediaPlayer = null;
                            stopPlayVoice(); // stop animation
                        }
                    });
            // These are set only after prepare() succeeded. If setting the data source or
            // preparing throws, the catch below skips them and nothing plays.
            isPlaying = true;
            currentPlayListener = this;
            mediaPlayer.start();
            showAnimation();

            // 如果是接收的消息
            if (message.getIstomsg() == 0) {
                try {
                    if (message.getis_readed() != 1) {
                        message.setis_readed(1);
                    }
                } catch (Exception e) {
                    message.setis_readed(0);
                }
                // A received message is marked heard only when its unread marker is visible. The
                // marker is hidden, is_Listened becomes 1 on the message, and the fourteenth
                // updateMsg argument stores the same 1 in the database.
                if (message.getis_Listened() != 1) {
                    // 隐藏自己未播放这条语音消息的标志
                    if (iv_read_status != null
                            && iv_read_status.getVisibility() == View.VISIBLE) {
                        iv_read_status.setVisibility(View.INVISIBLE);
                        message.setis_Listened(1);
                        dbDataOperation.updateMsg(message.get_id(), null, null,
                                null, -1, 1, null, -1, null, -1, null, -1, -1,
                                1, -1, null, null, -1, -1);
                        adapter.notifyDataSetChanged();
                    }

                }
            }

        } catch (Exception e) {
        }
    }

    // show the voice playing animation
    private void showAnimation() {
        // Side 0 gets the from-side animation, and any other value gets the to-side one. The
        // drawable is cast to AnimationDrawable, so both resources must be frame animations.
        if (message.getIstomsg() == 0) {
            voiceIconView.setImageResource(R.anim.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.anim.voice_to_icon);
        }
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    @Override
    public void onClick(View v) {
        // Tapping the bubble that is already playing stops it and returns. Tapping a different one
        // stops the current playback and goes on to play this message.
        if (isPlaying) {
            if (((ChatActivity) activity).playMsgId != null
                    && ((ChatActivity) activity).playMsgId.equals(message
                    .getmsg_id())) {
                currentPlayListener.stopPlayVoice();
                return;
            }

            currentPlayListener.stopPlayVoice();
        }
        // 如果是发送的消息
        if (message.getIstomsg() == 1) {
            // In this branch the local file name comes from getlocalvideo(), while a missing file
            // is fetched from the URL in the message content.
            String PathString = Constants.VOICEFOLDER_PATH
                    + message.getlocalvideo();
            File mFile = new File(PathString);
            if (mFile.exists() && mFile.isFile()) {
                playVoice(PathString);
            } else {
                // The download runs off the calling thread. Any exception it throws marks the
                // message 3 in memory and in the database, and the next tap tries again.
                Thread t1 = new Thread() {
                    @Override
                    public void run() {
                        try {
                            DownFile(message.getmsg_content());
                        } catch (Exception e) {
                            Log.i("Exception", e.toString());
                            message.setis_Listened(3);
                            dbDataOperation.updateMsg(message.get_id(), null,
                                    null, null, -1, 1, null, -1, null, -1, null,
                                    -1, -1, 3, -1, null, null, -1, -1);
                        }
                    }
                };
                t1.start();
            }
        } else {
            // 如果收到的语音已播放
            if (message.getis_Listened() == 1) {
                // The saved name keeps the slash. For content "a/b/v.amr" the last slash is at
                // index 3, so titString is "/v.amr" and the path becomes VOICEFOLDER_PATH plus
                // "/v.amr", the same name DownFile saves under.
                String titString = message.getmsg_content().substring(
                        message.getmsg_content().trim().lastIndexOf("/"));
                String PathString = Constants.VOICEFOLDER_PATH + titString;
                File mFile = new File(PathString);
                if (mFile.exists() && mFile.isFile()) {
                    playVoice(PathString);
                } else {
                    Thread t1 = new Thread() {
                        @Override
                        public void run() {
                            try {
                                DownFile(message.getmsg_content());
                            } catch (Exception e) {
                                Log.i("Exception", e.toString());
                                message.setis_Listened(3);
                                dbDataOperation.updateMsg(message.get_id(),
                                        null, null, null, -1, 1, null, -1,
                                        null, -1, null, -1, -1, 3, -1, null,
                                        null, -1, -1);
                            }
                        }
                    };
                    t1.start();
                }
            }
            // 如果收到的语音正在下载
            else if (message.getis_Listened() == 2) {
                // Status 2 is written for every chunk read, so a tap during a download only shows
                // this toast.
                Toast.makeText(activity, "正在下载语音，稍后点击", Toast.LENGTH_SHORT)
                        .show();
            } else if (message.getis_Listened() == 0
                    || message.getis_Listened() == 3) {
                // Status 0 or 3 starts a fresh download, so a failed one can be retried by tapping
                // again.
                Thread t1 = new Thread() {

                    @Override
                    public void run() {
                        try {
                            DownFile(message.getmsg_content());
                        } catch (Exception e) {
                            Log.i("Exception", e.toString());
                            message.setis_Listened(3);
                            dbDataOperation.updateMsg(message.get_id(), null,
                                    null, null, -1, 1, null, -1, null, -1, null,
                                    -1, -1, 3, -1, null, null, -1, -1);
                        }
                    }
                };
                t1.start();
            }
        }

    }

    /**
     * Runs on the background thread. The file is saved as VOICEFOLDER_PATH plus the last URL
     * segment. Progress goes through the handler: 0 once, 2 per chunk read, 1 with the saved
     * path, which starts playback, and 3 when the download breaks off. A missing "/" throws inside
     * the caller's try, which marks the message 3.
     */
    private void DownFile(String urlString) {

        String titString = urlString.substring(urlString.trim().lastIndexOf("/"));
        String savePathString = Constants.VOICEFOLDER_PATH + titString;
        // The folder is created before the FileOutputStream opens, because opening a file inside a
        // missing directory fails.
        FileUtils.createDirFile(Constants.VOICEFOLDER_PATH);

        URLConnection connection;
        InputStream inputStream;
        try {
            // 根据URL创建一个URL对象
            URL url = new URL(urlString);
            // 打开URL链接
            connection = url.openConnection();
            if (connection.getReadTimeout() == 5) {
                return;
            }
            // 获得链接下的输入流
            inputStream = connection.getInputStream();

        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            Toast.makeText(activity, "语音地址不存在", Toast.LENGTH_SHORT).show();
            return;
        } catch (IOException e) {
            Toast.makeText(activity, "语音地址不存在", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            return;
        }

        File file = new File(savePathString);

        connection.getContentLength();
        OutputStream outputStream;
        try {
            // 创建一个文件保存路径
            outputStream = new FileOutputStream(file);
            // Reads go in chunks of up to 1024 bytes. For example, if the reads return 1024, 1024
            // and 952 bytes, three status-2 messages are posted before the read of -1 posts status
            // 1.
            byte[] buf = new byte[1024];
            sendMsg(0, "");
            do {
                // 读取数据
                int numread = inputStream.read(buf);
                if (numread == -1) {
                    // The path is posted before the streams are closed below. Playback starts from
                    // it when the handler runs.
                    sendMsg(1, savePathString);
                    break;
                }
                outputStream.write(buf, 0, numread);
                sendMsg(2, "");
            } while (true);

            try {
                inputStream.close();
                outputStream.close();
            } catch (Exception ex) {
                Log.e("tag", "error: " + ex.getMessage(), ex);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            sendMsg(3, "");
        }
    }

    /**
     * Created with no Looper argument, so it runs on the thread that built this listener. DownFile
     * posts to it from the download thread, and its database updates and list refreshes happen on
     * the handler's thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                // Codes 0, 2 and 3 each write the same status to the message and, as the
                // fourteenth updateMsg argument, to the database, then redraw the list. Code 1
                // plays the downloaded file.
                switch (msg.what) {
                    case 0:
                        dbDataOperation.updateMsg(message.get_id(), null, null,
                                null, -1, 1, null, -1, null, -1, null, -1, -1,
                                0, -1, null, null, -1, -1);
                        message.setis_Listened(0);
                        adapter.notifyDataSetChanged();
                        break;
                    case 1:
                        String Pathurl = msg.getData().getString("Pathurl");
                        // Another bubble may have started playing during the download, so it is
                        // stopped first.
                        if (isPlaying) {
                            currentPlayListener.stopPlayVoice();
                        }
                        playVoice(Pathurl);
                        break;
                    case 2:
                        dbDataOperation.updateMsg(message.get_id(), null, null,
                                null, -1, 1, null, -1, null, -1, null, -1, -1,
                                2, -1, null, null, -1, -1);
                        message.setis_Listened(2);
                        adapter.notifyDataSetChanged();
                        break;
                    case 3:
                        dbDataOperation.updateMsg(message.get_id(), null, null,
                                null, -1, 1, null, -1, null, -1, null, -1, -1,
                                3, -1, null, null, -1, -1);
                        message.setis_Listened(3);
                        adapter.notifyDataSetChanged();
                        break;

                }
            }

        }

    };

    /**
     * Every message carries a bundle with the Pathurl key that case 1 reads. Other codes send an
     * empty string there.
     */
    private void sendMsg(int flag, String URL) {
        Message msg = new Message();
        msg.what = flag;
        Bundle bundle = new Bundle();
        bundle.putString("Pathurl", URL);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}
