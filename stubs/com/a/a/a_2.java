// Stand-in for the crash kit's crash-reporting kit (shrunk name com.a.a.a_2).
package com.a.a;

/**
 * The crash-reporting kit; its keys and breadcrumbs go through com.crash.report.CrashReport.
 */
public class a_2 extends io.a.a.a.i {
}
