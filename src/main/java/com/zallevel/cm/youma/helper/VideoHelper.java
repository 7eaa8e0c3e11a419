/*
 * Joins MP4 files with mp4parser. Tracks from every input are grouped by their handler type, and
 * each group becomes one AppendTrack that plays its members back to back. The resulting movie is
 * built into a container and written to the output path.
 */
package com.zallevel.cm.youma.helper;

import android.content.Context;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoHelper {

    /**
     * Joins the MP4 files in order into one file: each output track holds the matching tracks of
     * the inputs one after the other.
     */
    public static void appendVideo(Context context, String outputPath, String[] inputPaths) throws IOException {
        // The LinkedHashMap keeps handler types in the order first seen, so the output tracks
        // follow the track order of the first input.
        Map<String, List<Track>> tracksByHandler = new LinkedHashMap<>();
        for (String inputPath : inputPaths) {
            // Each input is parsed in full here, so any unreadable file throws an IOException
            // before the output file is created.
            for (Track track : MovieCreator.build(inputPath).getTracks()) {
                if (!tracksByHandler.containsKey(track.getHandler())) {
                    tracksByHandler.put(track.getHandler(), new ArrayList<Track>());
                }
                tracksByHandler.get(track.getHandler()).add(track);
            }
        }

        Movie movie = new Movie();
        for (List<Track> tracks : tracksByHandler.values()) {
            // Two inputs with one video and one audio track each give two AppendTracks, each
            // holding the two matching tracks in input order.
            movie.addTrack(new AppendTrack(tracks.toArray(new Track[tracks.size()])));
        }

        Container container = new DefaultMp4Builder().build(movie);
        // An existing file at the output path is overwritten.
        FileOutputStream outputStream = new FileOutputStream(outputPath);
        try {
            container.writeContainer(outputStream.getChannel());
        } finally {
            // Closing in finally releases the file even when writing the container fails.
            outputStream.close();
        }
    }
}
