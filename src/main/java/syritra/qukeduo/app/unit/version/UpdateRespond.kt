/*
 * Update response carried into the cached SpUpdate record and the dialog; Serializable so it can
 * be stored with it.
 */
package syritra.qukeduo.app.unit.version

import java.io.Serializable

data class UpdateRespond(
  val downloadUrl: String,
  val forceUpdate: Boolean,
  val latestVersion: String,
  val usePassword: Boolean?,
  val latestVersionCode: Int,
  val recommendUpdate: Boolean,
  val reviewing: Boolean,
  val updateExplain: String,
  var neverRemindVisible: Boolean
) : Serializable
