package com.yandex.metrica.impl.subscription

import android.annotation.TargetApi
import android.content.Context
import android.os.Build.VERSION_CODES
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import com.yandex.metrica.DoNotInline

@DoNotInline
@TargetApi(VERSION_CODES.M)
object SubscriptionInfoReader {

    @JvmStatic
    fun getActiveSubscriptionInfoList(context: Context): List<SubscriptionInfoData> {
        // Null when the service is absent, the call throws, or the list itself is null.
        val subscriptionInfos: List<SubscriptionInfo>? = CompatUtils.accessSystemServiceSafely(
            { subscriptionManager: SubscriptionManager -> subscriptionManager.activeSubscriptionInfoList },
            context, Context.TELEPHONY_SUBSCRIPTION_SERVICE,
            "getting active subcription info list", "SubscriptionManager"
        )
        // A null list yields an empty list, so callers never get null.
        return subscriptionInfos?.map { subscriptionInfo ->
            // On Android Q and above, MCC and MNC are read through the non-deprecated API
            SubscriptionInfoData(mcc = if (CompatUtils.isApiAchieved(VERSION_CODES.Q)) SubscriptionInfoQCompat.getMcc(subscriptionInfo) else subscriptionInfo.mcc,
                    mnc = if (CompatUtils.isApiAchieved(VERSION_CODES.Q)) SubscriptionInfoQCompat.getMnc(subscriptionInfo) else subscriptionInfo.mnc,
                    isNetworkRoaming = subscriptionInfo.dataRoaming == 1,
                    carrierName = subscriptionInfo.carrierName?.toString())
        } ?: emptyList()
    }
}

/**
 * On Android Q and above, mcc and mnc are null when the code string is missing or not numeric.
 */
data class SubscriptionInfoData(val mcc: Int?, val mnc: Int?, val isNetworkRoaming: Boolean, val carrierName: String?)

@DoNotInline
@TargetApi(VERSION_CODES.Q)
object SubscriptionInfoQCompat {

    /**
     * Parses the code string, so "310" gives 310 and a leading zero is dropped ("01" gives 1).
     */
    fun getMcc(subscriptionInfo: SubscriptionInfo): Int? = subscriptionInfo.mccString?.toIntOrNull()

    fun getMnc(subscriptionInfo: SubscriptionInfo): Int? = subscriptionInfo.mncString?.toIntOrNull()
}

object CompatUtils {

    /**
     * True also when the running level equals apiLevel.
     */
    fun isApiAchieved(apiLevel: Int): Boolean = android.os.Build.VERSION.SDK_INT >= apiLevel

    /**
     * The cast to S is unchecked, so a wrong service type fails only inside action, still within
     * the try. A null service skips action and returns null.
     */
    fun <S, T> accessSystemServiceSafely(
        action: (S) -> T?, context: Context, serviceName: String, whileWhat: String, serviceDescription: String
    ): T? = try {
        (context.getSystemService(serviceName) as S?)?.let(action)
    } catch (e: Throwable) {
        // Every Throwable is logged and turned into a null result.
        android.util.Log.w("CompatUtils", "Exception while $whileWhat with $serviceDescription", e)
        null
    }
}
