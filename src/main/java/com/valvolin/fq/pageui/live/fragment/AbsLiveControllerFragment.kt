package com.valvolin.fq.pageui.live.fragment
