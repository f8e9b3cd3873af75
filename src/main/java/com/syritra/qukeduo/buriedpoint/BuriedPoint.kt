/*
 * Sends analytics events through the Beehive singleton, each method fixing an event name and
 * building a property map from its arguments. Where a map passes through notNullMap, a null
 * argument leaves its key out instead of sending a null value. The only shared state is userId,
 * which login sets and logout clears. The subscribe and pay events attach userId as a separate
 * user_id extras map, so they carry the right id only after login. Each function picks a Beehive
 * method with or without a session, and trackRawEvent lets a JSON caller make that choice itself.
 */
package com.syritra.qukeduo.buriedpoint

import com.alibaba.fastjson.JSONObject
import com.syritra.beehive.Beehive
import com.syritra.qukeduo.buriedpoint.extension.notNullMap
import java.util.Random

object BuriedPoint {
  /**
   * Last id given to login, and empty before login and after logout. It is still sent as user_id
   * while empty, because notNullMap only drops nulls.
   */
  private var userId: String = ""

  fun trackEvent(eventName: String?, properties: Map<String, Any?>? = null) {
    // A null or empty name sends nothing; properties go through unfiltered, with any null values
    // included.
    if (eventName?.isNotEmpty() == true) {
      Beehive.getInstance()
          .trackEventWithProperties(
              eventName,
              properties
          )
    }
  }

  fun login(userId: String, userInfo: Map<String, Any?>) {
    // Stored before the Beehive call so later subscribe and pay events carry this id.
    BuriedPoint.userId = userId
    Beehive.getInstance().login(userId, userInfo)
  }

  fun logout() {
    // Beehive logs out first, then the stored id is cleared, so extras built afterwards hold an
    // empty id.
    Beehive.getInstance().logout()
    userId = ""
  }

  fun trackScreenViewDetail(productType: String, termId: String?, composeId: String?) {
    // With productType "vip", termId null and composeId "c1", the map sent holds only product_type
    // and compose_id.
    Beehive.getInstance()
        .trackEventWithProperties(
            "screen_view_detail",
            mapOf(
                "product_type" to productType,
                "term_id" to termId,
                "compose_id" to composeId
            ).notNullMap()
        )
  }

  fun trackSubscribeTerm(code: Int, termId: String?, cps: Int, withSession: Boolean = true) {
    // withSession only picks the Beehive method; both branches send the same properties and the
    // same user_id extras.
    if (withSession) {
      Beehive.getInstance().trackEventWithExtras(
          "subscribe_term",
          mapOf(
              "code" to code,
              "term_id" to termId,
              "cps" to cps
          ).notNullMap(),
          mapOf("user_id" to userId).notNullMap()
      )
    } else {
      Beehive.getInstance().trackEventWithoutSessionExtras(
          "subscribe_term",
          mapOf(
              "code" to code,
              "term_id" to termId,
              "cps" to cps
          ).notNullMap(),
          mapOf("user_id" to userId).notNullMap()
      )
    }
  }

  fun trackPayTerm(
      status: String,
      termId: String?,
      composeId: String?,
      productType: String?,
      cps: Int,
      withSession: Boolean = true
  ) {
    // Same split as trackSubscribeTerm: status and cps are always present, and the three nullable
    // fields only when non-null.
    if (withSession) {
      Beehive.getInstance().trackEventWithExtras(
          "pay_term",
          mapOf(
              "status" to status,
              "term_id" to termId,
              "compose_id" to composeId,
              "product_type" to productType,
              "cps" to cps
          ).notNullMap(),
          mapOf("user_id" to userId).notNullMap()
      )
    } else {
      Beehive.getInstance().trackEventWithoutSessionExtras(
          "pay_term",
          mapOf(
              "status" to status,
              "term_id" to termId,
              "compose_id" to composeId,
              "product_type" to productType,
              "cps" to cps
          ).notNullMap(),
          mapOf("user_id" to userId).notNullMap()
      )
    }
  }

  fun trackClickHomeItem(
      module: String,
      productType: String,
      termId: String?,
      composeId: String?,
      isPayed: Boolean?
  ) {
    // is_payed is dropped when isPayed is null, so a missing key is not the same as false.
    Beehive.getInstance().trackEventWithProperties(
        "click_home_item",
        mapOf(
            "module" to module,
            "product_type" to productType,
            "term_id" to termId,
            "compose_id" to composeId,
            "is_payed" to isPayed
        ).notNullMap()
    )
  }

  fun trackClickModuleDetailItem(
      module: String?,
      productType: String,
      termId: String?,
      composeId: String?,
      isPayed: Boolean?
  ) {
    // A null module skips the event entirely rather than sending it without that key.
    module?.let {
      Beehive.getInstance().trackEventWithProperties(
          "click_module_detail_item",
          mapOf(
              "module" to it,
              "product_type" to productType,
              "term_id" to termId,
              "compose_id" to composeId,
              "is_payed" to isPayed
          ).notNullMap()
      )
    }
  }

  fun trackStartLearnLesson(
      termId: String?,
      liveId: String?,
      lessonId: String?,
      lessonType: String
  ) {
    Beehive.getInstance().trackEventWithProperties(
        "start_learn_lesson",
        mapOf(
            "term_id" to termId,
            "live_id" to liveId,
            "lesson_id" to lessonId,
            "type" to lessonType
        ).notNullMap()
    )
  }

  fun trackWatchLesson(
      termId: String?,
      liveId: String?,
      lessonId: String?,
      lessonType: String
  ) {
    // session_id joins the current millisecond count with a number in 100..999 from nextInt(900) +
    // 100, so it always ends in three digits. For example, a clock of 5000 and nextInt giving 42
    // yield "5000142". The string "60" in the map and the 60 passed as the last argument are
    // separate literals, so changing one leaves the other as it is.
    Beehive.getInstance().startTimedEvent(
        "watch_lesson",
        mapOf(
            "term_id" to termId,
            "live_id" to liveId,
            "lesson_id" to lessonId,
            "session_id" to "${System.currentTimeMillis()}${Random().nextInt(900) + 100}",
            "type" to lessonType,
            "duration" to "60"
        ).notNullMap(),
        60
    )
  }

  fun trackPlayInBackStatus(status: Boolean) {
    Beehive.getInstance().trackEventWithProperties("change_play_in_back_status", mapOf("status" to status))
  }

  fun trackCustomEvent(eventName: String) {
    // Despite its name, this only passes eventName to cancelTimedEvent; nothing new is tracked.
    Beehive.getInstance().cancelTimedEvent(eventName)
  }

  fun trackScreenView(pageId: String, map: MutableMap<String, Any?>? = null) {
    // The caller's own map is changed: page_id is written into it, replacing any earlier value,
    // and that same map is then filtered and sent.
    if (map != null) {
      map["page_id"] = pageId
    }
    // Sent through trackEventWithoutSession, unlike trackClickElement, which uses
    // trackEventWithProperties.
    Beehive.getInstance().trackEventWithoutSession(
        "screen_view_qkd",
        (map ?: mapOf("page_id" to pageId)).notNullMap()
    )
  }

  fun trackClickElement(pageId: String, eleId: String, map: MutableMap<String, Any?>? = null) {
    // As in trackScreenView, the passed map is mutated, with page_id and ele_id overwriting any
    // keys of the same name.
    if (map != null) {
      map["page_id"] = pageId
      map["ele_id"] = eleId
    }
    Beehive.getInstance().trackEventWithProperties(
        "click_element",
        (map ?: mapOf("page_id" to pageId, "ele_id" to eleId)).notNullMap()
    )
  }

  fun trackRawEvent(methodParam: String) {
    try {
      // Expects a JSON object with isPreEvent, eventType and property, where property is read as a
      // string and parsed again as its own JSON object.
      val jsonMap = JSONObject.parseObject(methodParam)
      val isPreEvent = jsonMap.getBoolean("isPreEvent")
      val eventType = jsonMap.getString("eventType")
      val map = JSONObject.parseObject(jsonMap.getString("property"))
      // true sends with properties and false sends without a session. A missing flag comes back
      // null, cannot be unboxed, and ends in the catch.
      if (isPreEvent) {
        Beehive.getInstance().trackEventWithProperties(eventType, map)
      } else {
        Beehive.getInstance().trackEventWithoutSession(eventType, map)
      }
    } catch (e: Exception) {
      // Malformed input or any other exception in this block is only printed; the caller gets no
      // signal.
      e.printStackTrace()
    }
  }

  fun trackDownloadLessonAllData(termId: String) {
    Beehive.getInstance().trackEventWithProperties(
        "download_lesson_all_data",
        mapOf(
            "term_id" to termId
        )
    )
  }

  fun trackEnterAppFromSms(url: String) {
    Beehive.getInstance().trackEventWithProperties("enter_app_from_sms", mapOf("url" to url))
  }

  /**
   * This map and the ones below skip notNullMap, so a null liveId or lessonId is sent as a null
   * value rather than left out.
   */
  fun trackClickCourseDetailTimetableItem(termId: String, lessonId: String? = null, liveId: String? = null) {
    Beehive.getInstance()
        .trackEventWithProperties(
            "click_course_detail_timetable_item",
            mapOf(
                "term_id" to termId,
                "live_id" to liveId,
                "lesson_id" to lessonId
            )
        )
  }

  fun trackClickMyClassTodayItem(termId: String, lessonId: String? = null, liveId: String? = null) {
    Beehive.getInstance().trackEventWithProperties(
        "click_my_class_today_item",
        mapOf(
            "term_id" to termId,
            "live_id" to liveId,
            "lesson_id" to lessonId
        )
    )
  }

  fun trackClickMyClassTodayAllItem(termId: String, lessonId: String? = null, liveId: String? = null) {
    Beehive.getInstance().trackEventWithProperties(
        "click_my_class_today_all_item",
        mapOf(
            "term_id" to termId,
            "live_id" to liveId,
            "lesson_id" to lessonId
        )
    )
  }

  fun trackClickMyClassCourseItem(termId: String) {
    Beehive.getInstance().trackEventWithProperties(
        "click_my_class_course_item",
        mapOf(
            "term_id" to termId
        )
    )
  }

  fun trackClickMyClassCourseAllItem(termId: String) {
    Beehive.getInstance()
        .trackEventWithProperties(
            "click_my_class_course_all_item",
            mapOf(
                "term_id" to termId
            )
        )
  }

  fun trackDownloadLessonData(termId: String, lessonId: String) {
    Beehive.getInstance()
        .trackEventWithProperties(
            "download_lesson_data",
            mapOf(
                "term_id" to termId,
                "lesson_id" to lessonId
            )
        )
  }

  fun trackWatchWord(termId: String, lessonId: String, type: String) {
    Beehive.getInstance()
        .trackEventWithProperties(
            "watch_word",
            mapOf(
                "term_id" to termId,
                "lesson_id" to lessonId,
                "type" to type
            )
        )
  }
}
