package com.velvitra.filters.gpuimage;

import static android.opengl.GLES20.*;

import android.opengl.GLES11Ext;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/** A GL program drawing a texture over the viewport; body changes the sampled colour c. */
public class GpuFilter {
    private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer()
            .put(new float[] {-1, -1, 1, -1, -1, 1, 1, 1});

    public final String name;
    private final String body;
    private final boolean external;
    private int program;

    /** external: samples the camera's OES texture, else a 2D one. */
    public GpuFilter(String name, String body, boolean external) {
        this.name = name;
        this.body = body;
        this.external = external;
    }

    public void init() {
        program = glCreateProgram();
        attach(GL_VERTEX_SHADER, "attribute vec4 p;uniform mat4 m;varying vec2 v;"
                + "void main(){gl_Position=p;v=(m*vec4(p.xy*.5+.5,0,1)).xy;}");
        // the beauty pass (b > 0) mixes in the mean of two diagonal neighbours: a light smoothing
        attach(GL_FRAGMENT_SHADER, (external ? "#extension GL_OES_EGL_image_external : require\n"
                + "precision mediump float;uniform samplerExternalOES t;" : "precision mediump float;uniform sampler2D t;")
                + "uniform float b;varying vec2 v;vec4 s(float d){return texture2D(t,v+d);}"
                + "void main(){vec4 c=mix(s(0.),(s(.003)+s(-.003))*.5,b);" + body + "gl_FragColor=c;}");
        glBindAttribLocation(program, 0, "p");
        glLinkProgram(program);
    }

    private void attach(int type, String source) {
        int shader = glCreateShader(type);
        glShaderSource(shader, source);
        glCompileShader(shader);
        glAttachShader(program, shader);
        glDeleteShader(shader);
    }

    /** Draws texture with the texture-coordinate matrix, with the beauty pass or not. */
    public void draw(int texture, float[] matrix, boolean beauty) {
        if (program == 0) {
            init();
        }
        glUseProgram(program);
        glBindTexture(external ? GLES11Ext.GL_TEXTURE_EXTERNAL_OES : GL_TEXTURE_2D, texture);
        glUniformMatrix4fv(glGetUniformLocation(program, "m"), 1, false, matrix, 0);
        glUniform1f(glGetUniformLocation(program, "b"), beauty ? .5f : 0);
        glVertexAttribPointer(0, 2, GL_FLOAT, false, 0, QUAD.position(0));
        glEnableVertexAttribArray(0);
        glDrawArrays(GL_TRIANGLE_STRIP, 0, 4);
    }

    public void destroy() {
        glDeleteProgram(program);
        program = 0;
    }
}
