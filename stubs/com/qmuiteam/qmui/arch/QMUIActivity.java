/* Stand-in for QMUI's arch QMUIActivity (not served): a plain AppCompatActivity base class. */
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public abstract class QMUIActivity extends AppCompatActivity {
}
