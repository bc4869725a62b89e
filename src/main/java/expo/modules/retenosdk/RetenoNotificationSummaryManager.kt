/*
 * Keeps the notification summary rule: once it is set, each push received is grouped under the
 * value of payloadKey in its extras, or under groupId; with showSummary, a summary notification
 * for the group is posted and kept current. A click takes that push out of its group.
 */
package expo.modules.retenosdk

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import com.reteno.push.events.NotificationReceived

object RetenoNotificationSummaryManager {
  private const val CHANNEL_ID = "reteno_summary"
  private var context: Context? = null
  private var payloadKey: String? = null
  private var groupId: String? = null
  private var showSummary = false
  private val clickListeners = mutableListOf<(Bundle) -> Unit>()

  /** The pushes received under the current rule, by group, each as its extras' text. */
  val groups = linkedMapOf<String, MutableList<Map<String, String>>>()

  init {
    NotificationReceived.addListener { onPushReceived(it) }
    addClickListener { onPushClicked(it) }
  }

  /** Sets the rule; with neither payloadKey nor groupId, it clears it. */
  fun setRule(context: Context?, payloadKey: String?, groupId: String?, showSummary: Boolean) {
    this.context = context?.applicationContext
    this.payloadKey = payloadKey
    this.groupId = groupId
    this.showSummary = showSummary
    val oldGroups = groups.keys.toList()
    groups.clear()
    oldGroups.forEach { updateSummary(it) }
  }

  fun addClickListener(listener: (Bundle) -> Unit) {
    clickListeners += listener
  }

  fun notifyClickListeners(extras: Bundle) = clickListeners.toList().forEach { it(extras) }

  private fun onPushReceived(extras: Bundle) {
    val push = textOf(extras)
    val group = groupOf(push) ?: return
    groups.getOrPut(group) { mutableListOf() } += push
    updateSummary(group)
  }

  private fun onPushClicked(extras: Bundle) {
    val push = textOf(extras)
    val group = groupOf(push) ?: return
    val pushes = groups[group] ?: return
    if (!pushes.remove(push)) return
    if (pushes.isEmpty()) groups.remove(group)
    updateSummary(group)
  }

  private fun groupOf(push: Map<String, String>): String? = payloadKey?.let { push[it] } ?: groupId

  @Suppress("DEPRECATION")
  private fun textOf(extras: Bundle): Map<String, String> =
    extras.keySet().mapNotNull { key -> extras.get(key)?.let { key to it.toString() } }.toMap()

  private fun updateSummary(group: String) {
    val context = context ?: return
    val manager = context.getSystemService(NotificationManager::class.java) ?: return
    val id = "reteno-summary-$group".hashCode()
    val count = groups[group]?.size ?: 0
    if (!showSummary || count == 0) return manager.cancel(id)
    manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Notification summaries", NotificationManager.IMPORTANCE_DEFAULT))
    val summary = Notification.Builder(context, CHANNEL_ID)
      .setSmallIcon(android.R.drawable.ic_dialog_info)
      .setContentTitle(group)
      .setContentText("$count notifications")
      .setGroup(group)
      .setGroupSummary(true)
      .build()
    manager.notify(id, summary)
  }
}
