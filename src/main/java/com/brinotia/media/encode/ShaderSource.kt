/*
 * Holds GLSL ES vertex and fragment shader sources as strings. joinString builds each one from
 * lines that end in newlines, so the compiled text keeps its line breaks. The vertex shaders pass
 * position through unchanged and differ only in how they produce texture coordinates. The fragment
 * shaders sample either a 2D or an external OES texture, and one of them converts YUV stored in
 * RGB channels into RGB. A vertex shader pairs with a fragment shader through the shared
 * textureCoordinate varying.
 */
package com.brinotia.media.encode

object ShaderSource {
    /**
     * Texture coordinates are multiplied by the textureMatrix uniform, which must be set before
     * drawing, and only x and y of the product are kept.
     */
    var defaultVertexMatrixShader = joinString(
        arrayOf(
            "attribute vec4 position;\n",
            "attribute vec4 inputTextureCoordinate;\n",
            "uniform mat4 textureMatrix;\n",
            "varying vec2 textureCoordinate;\n",
            "void main() {\n",
            "    textureCoordinate = (textureMatrix * inputTextureCoordinate).xy;\n",
            "    gl_Position = position;\n",
            "}\n"
        )
    )

    /**
     * Flips the vertical coordinate, so an input y of 0.2 becomes 0.8.
     */
    var defaultMvpVertexShader = joinString(
        arrayOf(
            "attribute vec4 position;\n",
            "attribute vec4 inputTextureCoordinate;\n",
            "varying vec2 textureCoordinate;\n",
            "void main() {\n",
            "    textureCoordinate = vec2(inputTextureCoordinate.x, 1.0 - inputTextureCoordinate.y);\n",
            "    gl_Position = position;\n",
            "}\n"
        )
    )

    var defaultVertexShader = joinString(
        arrayOf(
            "attribute vec4 position;\n",
            "attribute vec4 inputTextureCoordinate;\n",
            "varying vec2 textureCoordinate;\n",
            "void main() {\n",
            "    textureCoordinate = inputTextureCoordinate.xy;\n",
            "    gl_Position = position;\n",
            "}\n"
        )
    )

    /**
     * GLSL mat3 is column-major, so y scales the first column. For example, r=0.0625 with g=b=0.5
     * makes all three inputs 0, and the pixel comes out opaque black.
     */
    var defaultYuvFragmentShader = joinString(
        arrayOf(
            "precision mediump float;\n",
            "varying highp vec2 textureCoordinate;\n",
            "uniform sampler2D sTexture;\n",
            "void main() {\n",
            "   const highp mat3 yuv2rgb = mat3(1.164,  1.164,  1.164,\n",
            "                                   0.000, -0.392,  2.017,\n",
            "                                   1.596, -0.813,  0.0);\n",
            "   highp float y = texture2D(sTexture, textureCoordinate).r - 0.0625;\n",
            "   highp float u = texture2D(sTexture, textureCoordinate).g - 0.5;\n",
            "   highp float v = texture2D(sTexture, textureCoordinate).b - 0.5;\n",
            "   gl_FragColor = vec4(yuv2rgb * vec3(y,u,v),1.0);\n",
            "}\n"
        )
    )

    var defaultFragmentShader = joinString(
        arrayOf(
            "precision mediump float;\n",
            "varying highp vec2 textureCoordinate;\n",
            "uniform sampler2D sTexture;\n",
            "void main() {\n",
            "   gl_FragColor = texture2D(sTexture, textureCoordinate); \n",
            "}\n"
        )
    )

    /**
     * Requires the external-image extension and a samplerExternalOES, for textures bound as
     * external OES rather than 2D.
     */
    var oesFragmentShader = joinString(
        arrayOf(
            "#extension GL_OES_EGL_image_external : require\n",
            "precision mediump float;\n",
            "varying mediump vec2 textureCoordinate;\n",
            "uniform samplerExternalOES sTexture;\n",
            "void main() {\n",
            "   gl_FragColor = texture2D(sTexture, textureCoordinate);\n",
            "}\n"
        )
    )

    private fun joinString(strings: Array<String>): String {
        val builder = StringBuilder()
        for (shaderLine in strings) {
            builder.append(shaderLine)
        }
        return builder.toString()
    }
}
