package com.peltanex.app
