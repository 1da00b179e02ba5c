/*
 * Shows a video ad in an inflated layout that holds a video surface, a cover image, a mute button
 * and an optional guide bar. The constructor starts downloads of the cover image and the video
 * through the IApp plugin. When the cover finishes it is decoded into the cover view. When the
 * video finishes, isVideoReady is set and the VideoView is wired up on the UI thread. When the
 * view attaches to a window, adaptWH sizes it to the ad's aspect ratio. Playback needs both a
 * prepared mPlayer and isVideoReady; play() called too early sets mAuto so that onPrepared starts
 * playback later. Activity callbacks arrive through AppLife until stop() unregisters.
 */
package com.kwai.allin.alive.plugin.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.kwai.allin.alive.BoxAPI;
import com.kwai.allin.alive.GlobalConfig;
import com.kwai.allin.alive.api.IApp;
import com.kwai.allin.alive.listener.ActivityLifeListener;
import com.kwai.allin.alive.listener.IVideo;
import com.kwai.allin.alive.model.AdInfo;
import com.kwai.allin.alive.model.TaskInfo;
import com.kwai.allin.alive.plugin.app.DefaultAdDownloadListener;
import com.kwai.allin.alive.plugin.app.DownLoadManager;
import com.kwai.allin.alive.plugin.life.AppLife;
import com.kwai.allin.alive.plugin.log.Log;
import com.kwai.allin.alive.provider.FileProvider;
import com.kwai.allin.alive.util.ResUtil;
import com.kwai.allin.alive.util.ThreadUtil;
import com.kwai.allin.alive.util.ViewUtil;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import java.io.File;

public class VideoAd implements IVideo, ActivityLifeListener {

    private final AdInfo mInfo;
    private File mFile;
    /**
     * When true, onPrepared starts playback as soon as the view has a parent; play() clears it
     * after starting and sets it again when it cannot start yet.
     */
    private boolean mAuto = true;
    private View mVideoView;
    /**
     * Set by the video download listener and checked by play(), so playback never starts on a file
     * that is still downloading.
     */
    private boolean isVideoReady = false;
    private boolean isCoverReady = false;
    private boolean isLoadCover = false;
    private ImageView cover;
    private VideoView video;
    private MediaPlayer mPlayer;
    private View.OnClickListener mClickListener;
    private View.OnClickListener mHideClickListener;
    private MediaMetadataRetriever mediaMetadataRetriever;

    /**
     * Playback position in milliseconds, saved in onPause and restored with seekTo in onPrepared;
     * both steps run only when needProgress is true.
     */
    private int currentTime;
    private boolean needProgress = false;

    private ImageView voice;
    private View bottom;
    /**
     * True while muted: updateVoice mutes when this is false and then flips it.
     */
    private boolean mVoice = false;

    private boolean isAttach;


    public VideoAd(AdInfo info) {
        mInfo = info;
        initView();
    }

    /**
     * Cover download callbacks: completion decodes the file on the UI thread, and over() may fire
     * the hide listener.
     */
    private DefaultAdDownloadListener coverListener = new DefaultAdDownloadListener() {
        private String image;

        @Override
        public void completed(TaskInfo info) {
            this.image = info.path;
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    // Decoding is sampled against 400x400; if it returns null, the cover view is
                    // left unchanged.
                    Bitmap bitmap = ViewUtil.decodeSampleBitmapFromLocal(image, 400, 400);
                    if (bitmap != null) {
                        isLoadCover = true;
                        ImageView cover = (ImageView) mVideoView.findViewById(ResUtil.getId(GlobalConfig.getContext(), "iv_cover"));
                        cover.setImageBitmap(bitmap);
                    }
                }
            });
        }

        @Override
        public void over(TaskInfo info) {
            byte status = DownLoadManager.queryStatus(info.url, "");
            Log.e("load", "cover:" + status + " ");
            // When DownLoadManager reports status -1 for the cover URL, the hide listener is
            // called with the ad view, the same callback a click on the ad sends.
            if (status == -1) {
                if (mHideClickListener != null) {
                    mHideClickListener.onClick(mVideoView);
                }
            }
        }
    };

    private DefaultAdDownloadListener videoListener = new DefaultAdDownloadListener() {
        @Override
        public void completed(TaskInfo info) {
            // The flag is set before initVideo is posted, so by the time onPrepared calls play(),
            // the isVideoReady check already passes.
            isVideoReady = true;
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    initVideo();
                }
            });
        }

        @Override
        public void over(TaskInfo info) {
        }
    };

    /**
     * Only the URL is set on the TaskInfo; results come back through coverListener.
     */
    private void downloadCover(){
        TaskInfo info = new TaskInfo();
        info.url = mInfo.cover;
        BoxAPI.getPlugin(IApp.class).loadAPK(info, coverListener);
    }

    private void downloadVideo() {
        TaskInfo info = new TaskInfo();
        info.url = mInfo.url;
        BoxAPI.getPlugin(IApp.class).loadAPK(info, videoListener);
    }

    /**
     * Fits the video into the w x h area while keeping mInfo.width:mInfo.height. Both values are
     * divisors, so neither may be zero. Example at density 3 (16dp = 48px), no bottom bar, a
     * 1280x720 video and 1080x1920 available: tempW = 1032 and tempH = 1032*720/1280 = 580; 580 <
     * 1920, so the result is 1032x580.
     */
    private void adaptWH(int w, int h) {
        if (bottom != null) {
            // measure(0,0) uses UNSPECIFIED specs, so the bar reports its wrap-content height,
            // which is removed from the height along with 16dp of padding.
            bottom.measure(0, 0);
            int bh = bottom.getMeasuredHeight();
            int padding = ViewUtil.dip2px(GlobalConfig.getContext(), 16);
            h = h - bh - padding;
        }
        int padding = ViewUtil.dip2px(GlobalConfig.getContext(), 16);
        int tempW = w;
        int tempH = h;
        int videoWidth = mInfo.width;
        int videoHeight = mInfo.height;
        Log.d("video", "h:" +videoHeight+"/w:"+videoWidth);
        tempW = tempW - padding;
        tempH = (tempW * videoHeight) / videoWidth;

        // fit the video's aspect ratio into the available area
        if (tempH < h) {
            h = tempH;
            w = tempW;
        } else {
            tempH = h;
            w = (tempH * videoWidth) / videoHeight;
        }
        View group = mVideoView.findViewById(ResUtil.getId(GlobalConfig.getContext(), "video_group"));
        ViewGroup.LayoutParams lp = group.getLayoutParams();
        lp.width = w;
        lp.height = h;
        group.setLayoutParams(lp);

        // Makes the guide bar the same width as the video so the two line up.
        if (bottom != null) {
            ViewGroup.LayoutParams bottomLP = bottom.getLayoutParams();
            bottomLP.width = w;
            bottom.setLayoutParams(bottomLP);
            bottom.requestLayout();
        }
        // Reveals the view that initView left INVISIBLE, now that it has its final size.
        mVideoView.setVisibility(View.VISIBLE);

        // Shrinks the button text when the guide has at least as many characters as 12dp cells fit
        // in (width - 36dp). Example: w = 675 at density 3 gives temp = 567 and size = 15; a
        // 20-character guide gets 567/20 = 28px text. Shorter guides keep their layout size.
        if (!TextUtils.isEmpty(mInfo.guide)) {
            int length = mInfo.guide.length();

            int temp = w - ViewUtil.dip2px(GlobalConfig.getContext(), 36);
            int size = temp / ViewUtil.dip2px(GlobalConfig.getContext(), 12);
            if (size <= length) {
                int px = (int) ((temp * 1f) / length);
                TextView bt = (TextView) mVideoView.findViewById(ResUtil.getId(GlobalConfig.getContext(), "tv_bt"));
                bt.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
                Log.d("video", "temp:w" + w + " / h" + h + " size:" + size + " px:" + px);
            }
        }
    }

    private void initView() {
        // initVideo later plays this file, so it must be the same path the download writes to for
        // the video URL.
        String path = FileDownloadUtils.getDefaultSaveFilePath(mInfo.url);
        mFile = new File(path);
        downloadCover();
        downloadVideo();
        // needProgress starts false and is never set in this class, so by default no retriever
        // exists; onPause relies on it whenever needProgress is true.
        if (needProgress) {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
        }

        LayoutInflater inflater = LayoutInflater.from(GlobalConfig.getContext());
        mVideoView = inflater.inflate(ResUtil.getLayout(GlobalConfig.getContext(), "box_view_video"), null);

        video = (VideoView) mVideoView.findViewById(ResUtil.getId(GlobalConfig.getContext(), "video"));
        // Places the video surface in the media overlay layer, above ordinary SurfaceViews in the
        // same window.
        video.setZOrderMediaOverlay(true);

        voice = (ImageView) mVideoView.findViewById(ResUtil.getId(GlobalConfig.getContext(), "iv_voice"));
        cover = (ImageView) mVideoView.findViewById(ResUtil.getId(GlobalConfig.getContext(), "iv_cover"));
        // The guide bar is shown only for a non-empty guide; otherwise bottom stays null and
        // adaptWH skips the bar's height and width.
        if (!TextUtils.isEmpty(mInfo.guide)) {
            bottom = (mVideoView.findViewById(ResUtil.getId(GlobalConfig.getContext(), "bottom")));
            bottom.setVisibility(View.VISIBLE);
            TextView tv_guide = (TextView) mVideoView.findViewById(ResUtil.getId(GlobalConfig.getContext(), "tv_guide"));
            tv_guide.setText(mInfo.appName);
            TextView tv_bt = (TextView) mVideoView.findViewById(ResUtil.getId(GlobalConfig.getContext(), "tv_bt"));
            tv_bt.setText(mInfo.guide);
        }

        mVideoView.setVisibility(View.INVISIBLE);
        // A click on the whole ad calls the click listener first and then the hide listener;
        // either may be null.
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(v);
                }
                if (mHideClickListener != null) {
                    mHideClickListener.onClick(v);
                }
            }
        });
        // Registration sends activity lifecycle events to onPause, onResume and onDestroy; stop()
        // undoes it.
        AppLife.getInstance().register(this);
        mVideoView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // An UNSPECIFIED measure gives the view's wrap-content size, which adaptWH treats
                // as the available area.
                v.measure(0, 0);
                Log.d("video", v.getMeasuredWidth()+" / "+v.getMeasuredHeight());
                adaptWH(v.getMeasuredWidth(), v.getMeasuredHeight());
                isAttach = true;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });

        voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before onPrepared, mPlayer is null, so the button does nothing.
                if (mPlayer != null) {
                    updateVoice();
                }
            }
        });
    }

    private void updateVoice() {
        if (!mVoice) {
            mPlayer.setVolume(0, 0);
            voice.setImageResource(ResUtil.getDrawable(GlobalConfig.getContext(), "box_btn_off"));
        } else {
            mPlayer.setVolume(1, 1);
            voice.setImageResource(ResUtil.getDrawable(GlobalConfig.getContext(), "box_btn_on"));
        }
        mVoice = !mVoice;
    }


    /**
     * Only URLs ending in MP4 (any case) are set up; any other URL leaves the player unset, so
     * play() keeps deferring.
     */
    private void initVideo() {
        if (!mInfo.url.toUpperCase().endsWith("MP4")) {
            Log.d("video", "error:"+mInfo.url);
            return;
        }
        Uri uri = null;
        // On API 24 and above, a content URI from the package's ".fileprovider" authority is
        // tried; if that throws, or on older versions, a plain file URI is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                uri = FileProvider.getUriForFile(GlobalConfig.getContext(), GlobalConfig.getContext().getPackageName() + ".fileprovider", mFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (uri == null) uri = Uri.fromFile(mFile);
        video.setVideoURI(uri);

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {

                player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        // The cover stays visible until the first video frame is rendered, which
                        // avoids showing a blank surface.
                        if(what==MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mVideoView.findViewById(ResUtil.getId(GlobalConfig.getContext(), "iv_cover")).setVisibility(View.INVISIBLE);
                        }
                        return true;
                    }
                });
                Log.e("video", "onPrepared");
                mPlayer = player;
                // Resetting the flag before updateVoice makes every prepare start muted with the
                // off icon, leaving mVoice true.
                mVoice = false;
                updateVoice();
                if (needProgress) {
                    mPlayer.seekTo(currentTime);
                }
                // A pending autoplay runs only while the view sits in a parent.
                if (mAuto && mVideoView.getParent() != null) {
                    play();
                }
            }
        });

        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion loops the video for as long as the player exists and
                // the view is attached.
                if(mPlayer!=null && mVideoView.getParent()!=null)play();
            }
        });

    }


    @Override
    public View getView() {
        return mVideoView;
    }


    @Override
    public void onCreate(Activity activity) {
    }

    /**
     * Releases the player only if the view is still attached to a window, as shown by its window
     * token; otherwise mPlayer is kept.
     */
    @Override
    public void onDestroy(Activity activity) {
        if (mPlayer != null && mVideoView != null && mVideoView.getWindowToken() != null) {
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPause(Activity activity) {
        // The position is multiplied by 1000 because getFrameAtTime takes microseconds, while
        // getCurrentPosition returns milliseconds.
        if (needProgress) {
            int position = video.getCurrentPosition();
            Bitmap cover = mediaMetadataRetriever.getFrameAtTime(position * 1000);
            if (cover != null) {
                this.cover.setImageBitmap(cover);
            }
            currentTime = position;
        }
        // The cover is placed over the video on every pause, so the screen shows a still image in
        // the background.
        if (cover != null) {
            cover.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume(Activity activity) {
        // A prepared and attached player gets mAuto set again, so the next onPrepared starts
        // playback.
        if (mPlayer != null && mVideoView != null && mVideoView.getWindowToken() != null) {
            mAuto = true;
        }
        // Playback went on under the paused screen, so the surface already shows frames.
        if (video.isPlaying()) {
            cover.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void pause() {
        // The pause is posted to the UI thread, so it takes effect only after the caller returns.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.pause();
                }
            }
        });
    }

    @Override
    public void play() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // When playback cannot start yet, mAuto stays true so that onPrepared calls this
                // method again once the player exists.
                if (mPlayer != null && isVideoReady) {
                    mAuto = false;
                    mPlayer.start();
                    mVideoView.setVisibility(View.VISIBLE);
                } else {
                    Log.d("video","status:"+BoxAPI.getPlugin(IApp.class).queryDownloadStatus(mInfo.url, ""));
                    mAuto = true;
                }
            }
        });
    }

    @Override
    public void resume() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // The cover is hidden only if start actually leaves the player in the playing
                // state.
                if (mPlayer != null) {
                    mPlayer.start();
                    if (video.isPlaying()) {
                        cover.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }


    @Override
    public void setOnClick(View.OnClickListener listener) {
        this.mClickListener = listener;
    }

    @Override
    public void setOnHideClick(View.OnClickListener listener) {
        this.mHideClickListener = listener;
    }

    @Override
    public void stop() {
        // The stop and the view removal are posted to the UI thread, but unregistering from
        // AppLife happens right away on the calling thread.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (mPlayer != null) {
                    mPlayer.stop();
                }
                // Clearing mPlayer makes later play, pause, resume and voice clicks do nothing for
                // this instance.
                mPlayer = null;
                ViewGroup viewGroup = (ViewGroup) getView().getParent();
                if (viewGroup != null) {
                    viewGroup.removeView(getView());
                }
            }
        });
        AppLife.getInstance().unRegister(this);
    }
}
