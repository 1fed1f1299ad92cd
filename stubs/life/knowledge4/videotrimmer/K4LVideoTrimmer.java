/*
 * setVideoURI must come after setOnTrimVideoListener, since a file that mp4parser can't read is
 * reported to that listener. The bars that setVideoURI sizes are read by save, which hands them to
 * cut in an AsyncTask and reports the new file or the error message to the same listener.
 */
package life.knowledge4.videotrimmer;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.demo.playvideo.Extra.VideoLister;

import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.ClippedTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

/**
 * Replacement for the video trimmer library's view (not served here). It shows the video's name
 * and length, a start bar and an end bar in milliseconds, and Save and Cancel. Save cuts the MP4
 * between start and end with mp4parser, in the background as the library does, and writes the
 * result into VideoLister.cutterDirectory.
 */
public class K4LVideoTrimmer extends LinearLayout {
    private final TextView information;
    private final SeekBar startBar;
    private final SeekBar endBar;
    private Uri videoUri;
    private int maxDurationMs = Integer.MAX_VALUE;
    private OnTrimVideoListener onTrimVideoListener;
    private OnK4LVideoListener onK4LVideoListener;

    public K4LVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        information = new TextView(context);
        startBar = new SeekBar(context);
        endBar = new SeekBar(context);
        Button save = new Button(context);
        save.setText("Save");
        Button cancel = new Button(context);
        cancel.setText("Cancel");
        addView(information);
        addView(startBar);
        addView(endBar);
        addView(save);
        addView(cancel);
        save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTrimVideoListener.cancelAction();
            }
        });
    }

    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000;
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        onTrimVideoListener = listener;
    }

    public void setOnK4LVideoListener(OnK4LVideoListener listener) {
        onK4LVideoListener = listener;
    }

    public void setVideoInformationVisibility(boolean visible) {
        information.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        int lengthMs;
        try {
            lengthMs = (int) (lengthSeconds(MovieCreator.build(uri.getPath())) * 1000);
        } catch (IOException | RuntimeException e) {
            // mp4parser fails on a file that is no MP4 with an IOException or a runtime exception.
            onTrimVideoListener.onError("Can't open " + new File(uri.getPath()).getName() + " as an MP4 video");
            return;
        }
        startBar.setMax(lengthMs);
        endBar.setMax(Math.min(lengthMs, maxDurationMs));
        endBar.setProgress(endBar.getMax());
        int seconds = lengthMs / 1000;
        information.setText(String.format(Locale.US, "%s  %02d:%02d", new File(uri.getPath()).getName(), seconds / 60, seconds % 60));
        if (onK4LVideoListener != null) {
            // Called at once from setVideoURI here, while the library calls it once its video view
            // has prepared the video.
            onK4LVideoListener.onVideoPrepared();
        }
    }

    public void destroy() {
        videoUri = null;
        onTrimVideoListener = null;
        onK4LVideoListener = null;
    }

    private void save() {
        final OnTrimVideoListener listener = onTrimVideoListener;
        final File source = new File(videoUri.getPath());
        final long start = startBar.getProgress();
        final long end = endBar.getProgress();
        listener.onTrimStarted();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    listener.getResult(Uri.parse(cut(source, start, end).getPath()));
                } catch (Exception e) {
                    listener.onError(e.getMessage());
                }
                return null;
            }
        }.execute();
    }

    /**
     * Cuts from the key frame at or before start up to end, in milliseconds. Times are counted in
     * whole units of each track's timescale, so a key frame exactly at start is found.
     */
    static File cut(File source, long start, long end) throws IOException {
        if (end <= start) {
            throw new IOException("The end must come after the start");
        }
        Movie movie = MovieCreator.build(source.getPath());
        List<Track> tracks = movie.getTracks();
        movie.setTracks(new ArrayList<Track>());
        for (Track track : tracks) {
            if (track.getSyncSamples() != null && track.getSyncSamples().length > 0) {
                start = keyFrameTimeBefore(track, start);
            }
        }
        for (Track track : tracks) {
            long[] durations = track.getSampleDurations();
            long timescale = track.getTrackMetaData().getTimescale();
            long time = 0;
            int from = -1;
            int to = durations.length;
            for (int i = 0; i < durations.length; i++) {
                if (from < 0 && time * 1000 >= start * timescale) {
                    from = i;
                }
                if (time * 1000 >= end * timescale) {
                    to = i;
                    break;
                }
                time += durations[i];
            }
            movie.addTrack(new ClippedTrack(track, from, to));
        }
        File directory = new File(VideoLister.cutterDirectory);
        directory.mkdirs();
        File output = new File(directory, "Cut_" + System.currentTimeMillis() + "_" + source.getName());
        FileOutputStream stream = new FileOutputStream(output);
        try {
            new DefaultMp4Builder().build(movie).writeContainer(stream.getChannel());
        } finally {
            stream.close();
        }
        return output;
    }

    private static long keyFrameTimeBefore(Track track, long start) {
        long[] durations = track.getSampleDurations();
        long timescale = track.getTrackMetaData().getTimescale();
        long time = 0;
        long keyFrameTime = 0;
        for (int i = 0; i < durations.length && time * 1000 <= start * timescale; i++) {
            // Sync sample numbers count from 1.
            if (Arrays.binarySearch(track.getSyncSamples(), i + 1) >= 0) {
                keyFrameTime = time;
            }
            time += durations[i];
        }
        return keyFrameTime * 1000 / timescale;
    }

    private static double lengthSeconds(Movie movie) {
        double length = 0;
        for (Track track : movie.getTracks()) {
            length = Math.max(length, (double) track.getDuration() / track.getTrackMetaData().getTimescale());
        }
        return length;
    }
}
