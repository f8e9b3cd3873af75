/*
 * Turns launch parameters into the shared WechatSubscribeRepository.config and shows a
 * WechatSubscribeDialog for one page. Constructing the launcher fills or updates the config. show2
 * then tags the dialog with its page source and shows it. The companion maps the current page to
 * button identifiers and falls back to fixed names for pages it does not know.
 */
package com.syritra.qukeduo.dialog.wxsubscribe.business

import androidx.fragment.app.FragmentManager
import com.syritra.qukeduo.bean.WechatSubscribeConfigEntity
import com.syritra.qukeduo.log.core.Logger
import syritra.qukeduo.app.a.JsonHelper
import com.syritra.qukeduo.dialog.wxsubscribe.api.WechatSubscribeRepository
import org.json.JSONObject

class WechatSubscribeLauncher(private val params: String) {

  /**
   * Lazy, so the dialog and its presenter are created only on the first show2. Constructing the
   * presenter binds it to the dialog through setPresenter.
   */
  private val dialog by lazy {
    WechatSubscribeDialog()
      .apply { WechatSubscribePresenterImpl(this) }
  }

  // Loads the config from params, or only updates scene and templateId of an already loaded one
  init {
    // "noNeedToParse" leaves any existing config untouched. JSONObject throws JSONException on
    // text that is not valid JSON.
    when (params) {
      "noNeedToParse" -> kotlin.run {
      }
      else -> kotlin.run {
        if (WechatSubscribeRepository.config == null) {
          WechatSubscribeRepository.config =
            JsonHelper.fromJson(params, WechatSubscribeConfigEntity::class.java)
        } else {
          // All other fields of the existing config are kept. A missing key takes the optInt or
          // optString default instead of keeping its old value.
          JSONObject(params).let { jsonObject ->
            WechatSubscribeRepository.config?.scene = jsonObject.optInt("scene")
            WechatSubscribeRepository.config?.templateId = jsonObject.optString("templateId")
          }
        }
      }
    }
  }

  fun show2(manager: FragmentManager, currentPage: String) {
    dialog.run {
      setPageSource(currentPage)
      show(manager)
    }
  }

  companion object {
    val pageButtons = mapOf(
      "personal_page" to listOf(
        "personal_page_public_customer_button",
        "personal_page_tune_wx_button",
        "personal_page_confirm_acceptance")
      ,"my_class_page" to listOf(
        "my_class_page_public_customer_button",
        "my_class_page_tune_wx_button",
        "my_class_page_confirm_acceptance")
    )

    /**
     * Shared mutable state. Any value other than the two map keys makes each getter return its
     * fallback.
     */
    var currentPage = "personal_page"

    fun getPublicCustomerButton() =
      pageButtons[currentPage]?.let { it[0] } ?: "personal_page_public_customer_button"

    /**
     * The fallbacks differ between getters. For example, with currentPage "web_page",
     * getPublicCustomerButton returns "personal_page_public_customer_button" while this getter
     * returns "web_page_tune_wx_button".
     */
    fun getTuneWxButton() =
      pageButtons[currentPage]?.let { it[1] } ?: "web_page_tune_wx_button"

    fun getConfirmAcceptanceButton(): String {
      Logger.debug("=====>", currentPage, pageButtons, pageButtons[currentPage],
        pageButtons[currentPage]?.let { it[2] } ?: "web_page_confirm_acceptance")
      return pageButtons[currentPage]?.let { it[2] } ?: "web_page_confirm_acceptance"
    }
  }
}
