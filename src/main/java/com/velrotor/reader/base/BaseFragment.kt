package com.velrotor.reader.base

import androidx.fragment.app.Fragment

/**
 * Base of the reader's fragments.
 */
open class BaseFragment : Fragment()
