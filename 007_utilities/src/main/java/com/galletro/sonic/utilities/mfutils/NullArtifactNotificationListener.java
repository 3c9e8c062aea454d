/*
 * Listener that ignores every artifact notification; MFUtils registers it on the artifact storage
 * before connecting.
 */
package com.galletro.sonic.utilities.mfutils;

import com.sonicsw.deploy.IArtifactNotificationEvent;
import com.sonicsw.deploy.IArtifactNotificationListener;

public final class NullArtifactNotificationListener
implements IArtifactNotificationListener {

	public void notifyMessage(IArtifactNotificationEvent event) {
	}
}
