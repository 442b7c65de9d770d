package com.prinolix.viprasindia;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The app's Application under Robolectric: SoLoader in test mode (no native libraries here), and
 * Fresco on Java memory so that pictures decode.
 */
public class TestShopApplication extends ShopApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        Fresco.shutDown();
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
    }
}
