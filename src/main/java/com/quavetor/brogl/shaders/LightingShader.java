/*
 * Builds a textured GLSL program with directional diffuse light, an optional specular highlight
 * and optional fog, and stores its attribute and uniform locations in static fields of Gdc.
 * createProgram compiles each stage through loadShader and links them. UseThisShader then
 * overwrites the Gdc handles, sets Gdc.calculateLighting to true and binds the program. It must
 * run before any draw that feeds this shader's normals or lighting uniforms.
 */
package com.quavetor.brogl.shaders;

import android.opengl.GLES20;
import android.util.Log;

import com.quavetor.brogl.models.Gdc;

public class LightingShader {

    //IMAGE TEXTURE USED
    private final String mVertexShader =
	 	"uniform mat4 uMVPMatrix;\n" +	 		
	 	"uniform mat4 uMNormalMatrix;\n" +	
	 	"attribute vec4 aPosition;\n" +	
	 	"attribute vec4 aNormal;\n" +	
	 	"attribute vec2 aTextureCoord;\n" +
	 	"varying vec2 vTextureCoord;\n" +
	 	"varying vec3 EyespaceNormal;\n" + 	
	 	"varying vec3 eyePos;\n" +	 	
	 	"void main() {\n" +
	 	"gl_Position =uMVPMatrix * aPosition;\n" +
	 	" eyePos = gl_Position.xyz; \n" +     	 	
	 	"vTextureCoord = aTextureCoord;\n" +
	 	"EyespaceNormal=vec3((uMNormalMatrix * aNormal).xyz); \n" + 	 	
	 	"}\n";
	  
    /**
     * The diffuse factor is 0.7*(0.3+max(N·L,0)), so a surface facing away gets 0.21 and one
     * facing the light gets 0.91. It scales the texel's rgb, and the texel's alpha is kept. With
     * isSpecular 1, a white highlight of cos^8 is added, so a cosine of 0.9 adds about 0.43. Fog
     * then multiplies the result, alpha included.
     */
    private final String mFragmentShader =    
    	"precision mediump float;\n" +
    	"uniform sampler2D sTexture;\n" +
    	"uniform int isSpecular;\n" +    	
   		"uniform vec4 uColor;\n" +
		"uniform vec3 uLightingDir;\n" +
		"uniform vec3 uSpecularDir;\n" +
		"varying vec2 vTextureCoord;\n" +
		"varying vec3 EyespaceNormal;\n" +
		"varying vec3 eyePos;\n" +  
		"uniform int isFog;\n" +
        "void main() {\n" +
        "vec3 N = normalize(EyespaceNormal);\n" +
        "vec3 lightDir = normalize(uLightingDir); \n" +
        "vec4 ambientTerm=texture2D(sTexture, vTextureCoord);\n" +
        "mediump float diffuseTerm = 0.7 * (0.3 + max(dot(N, lightDir), 0.0));\n" +
        "vec3 specularTerm = vec3(0.0, 0.0, 0.0);\n" +
        "if (isSpecular==1){\n" +
        "vec3 specularDir = normalize(uSpecularDir); \n" +
        "vec3 reflectV = reflect(-lightDir, N);\n" +
        "specularTerm = vec3(1.0, 1.0, 1.0) * pow(max(dot(reflectV,specularDir), 0.0), 8.0);\n" +
        "}\n" +
        "float fogVal=1.0;\n" +
        "if (isFog==1) { \n" +
        "  float dist = length(eyePos * 0.15)-0.6;\n" +
        "  fogVal = max(1.0 -min(dist, 1.0),0.0);\n" +
        "}\n" +
        "gl_FragColor = (vec4(ambientTerm.xyz*diffuseTerm+specularTerm,ambientTerm.w)) * uColor * fogVal;\n" +
        "}\n";


    /**
     * Holds 0 when building the program failed.
     */
    public int mProgram;
    
    public LightingShader() {       
    	mProgram=createProgram(mVertexShader, mFragmentShader);
    	if (mProgram==0){return;}
    }

    
    public void DeleteProgram(){
    	GLES20.glDeleteProgram(mProgram);
    }

    /**
     * Returns 0 if creation or compilation failed, after logging the info log and deleting the
     * shader.
     */
    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader!=0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled=new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0]==0) {
                Log.e("", "Could not compile shader " + shaderType + ":");
                Log.e("", GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader=0;
            }
        }
        return shader;
    }

    /**
     * Returns 0 if either stage fails to compile or the link fails. After each attach,
     * Gdc.checkGlError is passed a label naming that step.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader==0) {
        	return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (pixelShader==0) {
        	return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program!=0) {
            GLES20.glAttachShader(program, vertexShader);
            Gdc.checkGlError("glAttachShader");
            GLES20.glAttachShader(program, pixelShader);
            Gdc.checkGlError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus=new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0]!=GLES20.GL_TRUE) {
                Log.e("", "Could not link program: ");
                Log.e("", GLES20.glGetProgramInfoLog(program));
                GLES20.glDeleteProgram(program);
                program=0;
            }
        }
        return program;
    }

    /**
     * Besides the handles shared with the other shaders, this fetches aNormal, uMNormalMatrix,
     * isSpecular, uLightingDir and uSpecularDir. Gdc fields this method does not set keep whatever
     * an earlier shader stored.
     */
    public void UseThisShader() {
  	   Gdc.maPositionHandle     = GLES20.glGetAttribLocation(mProgram, "aPosition");
  	   Gdc.maPositionNormalHandle	= GLES20.glGetAttribLocation(mProgram, "aNormal");
  	   Gdc.maTextureHandle 	= GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
  	   Gdc.muMVPMatrixHandle 	= GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
  	   Gdc.muMNormalMatrixHandle    = GLES20.glGetUniformLocation(mProgram, "uMNormalMatrix");
  	   Gdc.muSpecularHandle 	= GLES20.glGetUniformLocation(mProgram, "isSpecular");
  	   Gdc.muColorHandle 		= GLES20.glGetUniformLocation(mProgram, "uColor"); 
       Gdc.muLightingDirHandle 	= GLES20.glGetUniformLocation(mProgram, "uLightingDir"); 
	   Gdc.muSpecularDirHandle 	= GLES20.glGetUniformLocation(mProgram, "uSpecularDir"); 
	   Gdc.muIsFogHandle		= GLES20.glGetUniformLocation(mProgram, "isFog");
	   //true
  	   Gdc.calculateLighting = true;  	   
	   // All four components of Gdc.muColor are reset to 1 each time this shader is selected, so a
	   // color set under another shader does not carry over.
	   Gdc.muColor[0]=1.0f;
	   Gdc.muColor[1]=1.0f;
	   Gdc.muColor[2]=1.0f;
	   Gdc.muColor[3]=1.0f;
	   GLES20.glUseProgram(mProgram);
    }        
}
