/*
 * Defers creating the real clip for a URL until the first play or loop, then reuses it.
 */
package sun.jws.web;

import java.applet.Applet;
import java.applet.AudioClip;
import java.net.URL;

/**
 * An applet's audio clip, played through the platform's sound support.
 */
class AppletAudioClip implements AudioClip {
    URL url;
    AudioClip clip;

    AppletAudioClip(URL url) {
	this.url = url;
    }

    synchronized AudioClip getClip() {
	if (clip == null)
	    clip = Applet.newAudioClip(url);
	return clip;
    }

    public void play() {
	getClip().play();
    }

    public void loop() {
	getClip().loop();
    }

    public void stop() {
	// Before any play or loop there is no clip, so stop does nothing.
	if (clip != null)
	    clip.stop();
    }
}
