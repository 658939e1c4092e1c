/*
 * Checks the kiosk repository's query forms against the server's fixed set of issues by comparing
 * the catalog ids each form returns, in order. The suspending forms run inside runBlocking. The
 * two forms that return a blocking result are read afterwards with blockingGet. It also checks one
 * parsed item's fields and that an unknown catalog fails.
 */
package com.velrotor.reader.base.network.repository

import com.velrotor.reader.base.di.CoreEntryPoint
import com.velrotor.reader.base.model.ProvisionalKt
import dagger.hilt.EntryPoints
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.StandInServer

@RunWith(RobolectricTestRunner::class)
class KioskRepositoryTest {

    /**
     * Keeps the server's order, so each assertion checks the order as well as the set.
     */
    private fun ProvisionalKt.ids() = provisionalItems.map { it.catalog }

    @Test
    fun theFormsAnswerTheServersIssuesFilteredAsAsked() {
        StandInServer.start()
        val repository = EntryPoints.get(RuntimeEnvironment.getApplication(), CoreEntryPoint::class.java).kioskRepository()
        val morning = arrayOf("reader/morning")
        runBlocking {
            assertEquals(listOf(1002, 1001), repository.getProvisionals(morning, "2025-11-11", 5).ids())
            assertEquals(listOf(1013), repository.getProvisionals(morning, "tomorrow", 1).ids())
            assertEquals(listOf(1013), repository.fetchProvisional(morning).ids())
            // Two titles give issues of both, here the evening issue before the morning one.
            assertEquals(listOf(2001, 1002), repository.getProvisionalByTitles(morning + "reader/evening", "2025-11-11").ids())
            assertEquals(listOf(1001, 1002), repository.getRelatedProvisionals(morning, arrayOf("reader/1013", "reader/1003"), null, null, "asc", 5, null).ids())
            val item = repository.getProvisional("reader", 1013).provisionalItems.single()
            assertTrue(item.canThisReplaceAnExistingCatalog)
            assertEquals("Wednesday 12 November 2025", item.formattedPublicationDateDetailed)
            // An unknown catalog makes the call throw rather than give an empty list.
            assertTrue(runCatching { repository.getProvisional("reader", 9999) }.isFailure)
        }
        // The blocking form by title gives all four morning issues, newest first.
        assertEquals(listOf(1013, 1003, 1002, 1001), repository.getProvisionals("reader/morning").blockingGet().ids())
        assertEquals(listOf(3002), repository.getProvisional("reader/weekend").blockingGet().ids())
    }
}
