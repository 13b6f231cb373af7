package com.quavonex.gamelib;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;

public final class SoundClip {
    private URL url;

    private volatile boolean stopped = true;
    private boolean ready = false;
    private AudioFormat format;
    private AudioInputStream pcmStream;
    private AudioInputStream rawStream;
    private SourceDataLine line;
    public SoundSequence sequence;
    private static Vector allClips = new Vector();
    private Thread playerThread;
    private byte[] pcmData;
    private ByteArrayInputStream pcmInput;

    /**
     * Load a sound file.  Big performance hit here.
     *
     * @param fileName the filename.
     */
    SoundClip(String fileName) {
        this(fileName, null);
    }


    private SoundClip(String fileName, SoundSequence seq) {
        // Clips are always resolved from the class-path root, whatever base path ResourceCache
        // holds.
        url = GameApplet.instance.getClass().getResource("/" + fileName);
        sequence = null;

        // Decode the file and open an output line for it.
        try {
            decode();

            SourceDataLine tempLine;
            DataLine.Info info = new DataLine.Info(SourceDataLine.class, format);
            tempLine = (SourceDataLine) AudioSystem.getLine(info);
            tempLine.open(format);
            line = tempLine;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every clip is registered, even one whose line failed to open, so stopAll can reach it.
        allClips.add(this);
    }

    // Stops a playback that is still running, then decodes if needed and starts playback on a new
    // thread.
    public final void play() {
        stop();
        stopped = false;
        decode();
        playerThread = new SoundThread(this);
        playerThread.start();
    }

    public final void stop() {
        stopped = true;
        // The player thread, which stops or replays its own clip as a sequence moves on, does not
        // wait for itself.
        if (playerThread != null && playerThread != Thread.currentThread()) {
            try {
                playerThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            playerThread = null;
        }
    }

    public static SoundClip stopAll() {
        SoundClip result = null;
        for (int i = 0; i < allClips.size(); i++) {
            final SoundClip clip = ((SoundClip)allClips.elementAt(i));
            // Returns the last clip still marked as playing, which GameApplet replays on restart.
            if (!clip.stopped) result = clip;
            clip.stop();
            try {
                if (clip.line != null) clip.line.close();
                if (clip.pcmStream != null) clip.pcmStream.close();
                if (clip.rawStream != null) clip.rawStream.close();
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    private void decode() {
        // After the first decode, playback only rewinds the stored PCM bytes.
        if (pcmData != null) {
            pcmInput.reset();
            return;
        }
        try {
            rawStream = AudioSystem.getAudioInputStream(url);
            if (rawStream != null) {
                AudioFormat fmt = rawStream.getFormat();
                    // The target is always 16-bit signed little-endian PCM, so the frame size is
                    // channels * 2 bytes; stereo gives 4 bytes per frame.
                    format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED,
                        fmt.getSampleRate(), 16, fmt.getChannels(),
                        fmt.getChannels() << 1, fmt.getSampleRate(), false);
                pcmStream = AudioSystem.getAudioInputStream(format, rawStream);

                // We should receive less than or exactly buffer length
                byte[] b = new byte[4096];
                // The buffer doubles whenever the next block would not fit
                pcmData = new byte[5000000];

                int read = 0;
                int writeIndex = 0;
                while (read != -1) {
                    read = pcmStream.read(b, 0, b.length);
                    if (read > 0) {
                        if (writeIndex + read > pcmData.length)
                            pcmData = Arrays.copyOf(pcmData, pcmData.length * 2);
                        System.arraycopy(b, 0, pcmData, writeIndex, read);
                        writeIndex += read;
                    }
                }

                // Only the decoded length is exposed, so the unused tail of the large buffer is
                // never played.
                pcmInput = new ByteArrayInputStream(pcmData, 0, writeIndex);
                pcmStream.close();
                rawStream.close();
            }
        } catch (UnsupportedAudioFileException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Without its input stream the clip is decoded again on the next play.
            pcmData = null;
        }
    }

    static void playBuffer(SoundClip sc) {
        try {
            // We should receive less than or exactly buffer length
            byte[] b = new byte[4096];
            if (sc.line == null)
                return;

            // Enter the reading loop
            sc.line.start();

            int read = 0;

            // Stop when the clip is stopped, sound is disabled or the class' internal stream dries up
            while (read != -1) {
                // Checked before each block so that stop() or disabling sound ends playback within
                // one 4096-byte write.
                if (sc.stopped || !SoundPlayer.enabled) break;

                read = sc.pcmInput.read(b, 0, b.length);
                if (read != -1 && sc.line.isOpen())
                        sc.line.write(b, 0, read);
            }

            // Wait for the remaining buffered bytes to play
            sc.line.drain();

            // If we've completed play
            if (sc.sequence != null && !sc.stopped) {
                SoundSequence sequence = sc.sequence;
                sequence.index++;

                // When the last clip finishes, the sequence either wraps to the first clip or
                // stops.
                if (sequence.index != sequence.clips.length) {
                    sequence.playCurrent();
                } else {
                    if (sequence.looping) {
                        sequence.index = 0;
                        sequence.playCurrent();
                    } else {
                        // The sequence stays on its last clip, which is marked stopped.
                        sequence.index--;
                        sequence.stopCurrent();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
