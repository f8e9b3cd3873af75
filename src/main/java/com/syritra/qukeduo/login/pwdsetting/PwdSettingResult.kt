package com.syritra.qukeduo.login.pwdsetting

/**
 * 用户设置密码接口返回结果
 */
class PwdSettingResult
