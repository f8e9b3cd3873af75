/*
 * Extends the JPush common service without overriding any behaviour.
 */
package syritra.qukeduo.app.push

import cn.jpush.android.service.JCommonService

class JPushCommonService : JCommonService()
