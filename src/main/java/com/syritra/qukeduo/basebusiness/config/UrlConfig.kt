/*
 * Holds the active API and H5 hosts and derives most endpoint URLs from them. switchEnvironment
 * must run before any host-based URL is read, because both hosts start empty. Production is
 * detected by comparing apiHost with the fixed production API host, so a stored test host equal to
 * that value also counts as production.
 */
package com.syritra.qukeduo.basebusiness.config

object UrlConfig {

    private var useTestEnvironment: Boolean = false

    var apiHost: String = ""
        private set

    var h5Host: String = ""
        private set

    private var miniProgramId: String = ""

    private var reservedPath = ""
    private var reservedQuery = ""
    private var reservedTitle = ""
    private var reservedLabel = ""
    private var reservedName = ""
    private var reservedValue = ""
    private var reservedText = ""
    private var reservedSuffix = ""

    fun switchEnvironment(test: Boolean) {
        useTestEnvironment = test
        apiHost = if (test) TestHostConfig.hostUrl else "https://api.courseapp.example"
        // isProductionEnvironment reads apiHost, so apiHost must be assigned on the line above. As
        // a result, h5Host and miniProgramId follow the chosen API host rather than the test flag
        // itself.
        h5Host = if (!isProductionEnvironment()) TestHostConfig.h5HostUrl else "https://m.courseapp.example"
        miniProgramId = if (isProductionEnvironment()) "YOUR_PROD_MINI_PROGRAM_ID" else "YOUR_TEST_MINI_PROGRAM_ID"

    }

    fun isProductionEnvironment(): Boolean {
        return apiHost == "https://api.courseapp.example"
    }

    val licenseUrl: String
        get() = "https://api.courseapp.example/app/license"

    val destroyAccountUrl: String
        get() = h5Host + "/destroyAccount"

    val setPasswordUrl: String
        get() = h5Host + "/password/set"

    val forgetPasswordUrl: String
        get() = h5Host + "/password/set?type=forget"

    val couponUrl: String
        get() = h5Host + "/myCoupon"

    val orderUrl: String
        get() = h5Host + "/order"

    val gradeScoreUrl: String
        get() = if (!isProductionEnvironment()) "$apiHost/grade/getQkdScore" else "https://grade.courseapp.example/grade/getQkdScore"

    val distributionRecommendUrl: String
        get() = "$apiHost/app/toDistributionRecommend"
}
