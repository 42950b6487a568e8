/*
 * Checks, under Robolectric, that SubscriptionInfoReader turns the shadow SubscriptionManager's
 * active subscriptions into a list of SubscriptionInfoData values.
 */
package com.yandex.metrica.impl.subscription

import android.telephony.SubscriptionManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder

@RunWith(RobolectricTestRunner::class)
class SubscriptionInfoReaderTest {

    @Test
    fun readsActiveSubscriptions() {
        val context = RuntimeEnvironment.getApplication()
        // Seeds the shadow with exactly one active subscription, so the expected list has one
        // entry.
        Shadows.shadowOf(context.getSystemService(SubscriptionManager::class.java)).setActiveSubscriptionInfos(
            SubscriptionInfoBuilder.newBuilder().setMcc("250").setMnc("01").setDataRoaming(1).buildSubscriptionInfo()
        )
        // The string MCC "250" and MNC "01" are expected as the ints 250 and 1, and data roaming 1
        // as true; the fourth field is expected to be null.
        assertEquals(listOf(SubscriptionInfoData(250, 1, true, null)), SubscriptionInfoReader.getActiveSubscriptionInfoList(context))
    }
}
