/*
 * Lays out the build tool's six image buttons in order; stop, previous and next start disabled,
 * and the previous/next commands are also disabled through SourceText, which BuildProjectNotice
 * repeats on each project change.
 */
package sun.jws.build;

import sun.jws.awt.DeveloperButtonBar;
import sun.jws.awt.DeveloperImageButton;
import sun.jws.source.SourceText;

public class BuildButtonBar extends DeveloperButtonBar {

	DeveloperImageButton build, buildall, stopbuild, prev, next;

	public BuildButtonBar(boolean first) {

		add(build = new DeveloperImageButton("jws.build.build"));
		add(buildall = new DeveloperImageButton("jws.build.buildall"));
		add(stopbuild = new DeveloperImageButton("jws.build.stopbuild"));
		stopbuild.disable();
		add(prev = new DeveloperImageButton("jws.build.prev"));
		prev.disable();
		add(next = new DeveloperImageButton("jws.build.next"));
		next.disable();
		add(new DeveloperImageButton("jws.build.help"));
		SourceText.disable("jws.build.prev");
		SourceText.disable("jws.build.next");
	}
}
