/*
 * Builds the app's root Compose UI. Theme and dynamic-color settings are read from Preferences as
 * lifecycle-aware state and passed to AppTheme, which wraps a Scaffold. The Scaffold's bottom bar
 * and the NavHost share one NavController, and the bar also gets the current back-stack entry so
 * it can react to navigation changes. Each destination is a type-safe route object. Most screens
 * come from factory functions that take the NavController and return a lambda, which is then
 * called with the composable scope and the back-stack entry.
 */
package ru.cyvolor.homemedkit

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navDeepLink

import ru.cyvolor.homemedkit.helpers.Intake
import ru.cyvolor.homemedkit.helpers.Intakes
import ru.cyvolor.homemedkit.helpers.KitsManager
import ru.cyvolor.homemedkit.helpers.Medicine
import ru.cyvolor.homemedkit.helpers.Medicines
import ru.cyvolor.homemedkit.helpers.PermissionsScreen
import ru.cyvolor.homemedkit.helpers.Preferences
import ru.cyvolor.homemedkit.helpers.Scanner
import ru.cyvolor.homemedkit.helpers.Settings
import ru.cyvolor.homemedkit.ui.theme.AppTheme

/**
 * Because theme and dynamicColors are collected here, a change to either preference recomposes and
 * re-themes the whole tree.
 */
internal val AppContent: @Composable () -> Unit = {
    val navController = rememberNavController()
    val currentEntry by navController.currentBackStackEntryAsState()
    val theme by Preferences.theme.collectAsStateWithLifecycle()
    val dynamicColors by Preferences.dynamicColors.collectAsStateWithLifecycle()

    AppTheme(theme = theme, dynamicColor = dynamicColors) {
        // safeDrawingPadding keeps both the content and the bottom bar clear of system bars and
        // cutouts, and innerPadding then lifts the NavHost above the bottom bar.
        Scaffold(
            modifier = Modifier.safeDrawingPadding(),
            bottomBar = {
                ScaffoldBottomBar(
                    currentEntry = currentEntry,
                    navController = navController
                )
            }
        ) { innerPadding ->
            NavHost(
                navController = navController,
                startDestination = Medicines,
                modifier = Modifier.padding(innerPadding),
                builder = remember<NavGraphBuilder.() -> Unit>(navController) {
                    {
                        // The builder lambda is remembered with navController as its key, so the
                        // same builder instance is passed on each recomposition while the
                        // controller stays the same.
                        composable<Medicines> { MedicinesScreenContent(navController)(this, it) }
                        composable<Intakes> { IntakesScreenContent(navController)(this, it) }
                        composable<Settings> { SettingsScreenContent(navController)(this, it) }
                        // KitsManager and PermissionsScreen slide in from the start edge and out
                        // toward the end edge, both when pushed and when popped.
                        composable<KitsManager>(
                            enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start) },
                            exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End) },
                            popEnterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start) },
                            popExitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End) }
                        ) { KitsManagerContent(navController)(this, it) }
                        composable<PermissionsScreen>(
                            enterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start) },
                            exitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End) },
                            popEnterTransition = { slideIntoContainer(AnimatedContentTransitionScope.SlideDirection.Start) },
                            popExitTransition = { slideOutOfContainer(AnimatedContentTransitionScope.SlideDirection.End) }
                        ) {
                            // The screen composable is fully qualified because the simple name
                            // PermissionsScreen already refers to the route object imported from
                            // helpers. For onBack, popBackStack returns false when there is
                            // nothing to pop, and the code then navigates to Medicines so the user
                            // is never stranded.
                            ru.cyvolor.homemedkit.ui.screens.PermissionsScreen(
                                onBack = remember(navController) {
                                    { if (!navController.popBackStack()) navController.navigate(Medicines) }
                                },
                                onPermissionsGranted = remember(navController) {
                                    {
                                        // popUpTo with inclusive = true removes PermissionsScreen
                                        // from the back stack, so pressing back from Medicines
                                        // does not return to the permissions prompt.
                                        navController.navigate(Medicines) { popUpTo(PermissionsScreen) { inclusive = true } }
                                    }
                                }
                            )
                        }
                        composable<Scanner> { ScannerScreenContent(navController)(this, it) }
                        composable<Medicine>(
                            deepLinks = listOf(navDeepLink<Medicine>(basePath = "app://medicines/{id}"))
                        ) { MedicineScreenContent(navController)(this, it) }
                        composable<Intake> { IntakeScreenContent(navController)(this, it) }
                    }
                }
            )
        }
    }
}
