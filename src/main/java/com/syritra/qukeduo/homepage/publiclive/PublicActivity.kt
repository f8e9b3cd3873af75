package com.syritra.qukeduo.homepage.publiclive

import com.syritra.qukeduo.basebusiness.module.BaseActivity
import com.syritra.qukeduo.homepage.publiclive.entity.PublicType

class PublicActivity : BaseActivity() {

    private val fragment by lazy {
        PublicFragment()
    }

    init {
        // This page does not react to any events.
        eventHandler {
        }
    }

    override fun start() {
        super.start()
        setupFragment()
    }


    private fun setupFragment() {
        // A missing or non-PublicType extra leaves liveType null, which gives an empty title and a
        // fragment that loads nothing.
        fragment.liveType = intent?.getSerializableExtra("key_public_live_type") as? PublicType
        titleBar.titleText = (
            when (fragment.liveType) {
                PublicType.LiveToday -> PublicType.LiveToday.title
                PublicType.Public -> PublicType.Public.title
                else -> ""
            }
        )
        PublicLivePresenter(fragment)
        // liveType is set above before the fragment is added, so its start() already sees the
        // type.
        addFragmentToActivity(fragment)
    }

}
