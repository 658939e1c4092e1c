package com.velrotor.reader.base.audio.player;

/**
 * Listed on the fragment component; no fragment of the app is injected through it.
 */
public interface AudioPlayerUIBottomSheet_GeneratedInjector {
}
