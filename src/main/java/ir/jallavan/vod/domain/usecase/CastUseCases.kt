package ir.jallavan.vod.domain.usecase

import ir.jallavan.common.domain.usecase.UseCase
import ir.jallavan.vod.data.VodRemoteDataSource
import ir.jallavan.vod.domain.model.output.GetCastDetailsOutput
import ir.jallavan.vod.domain.model.output.GetCastMediasOutput

class GetCastDetailsUseCase(private val castId: String) : UseCase<GetCastDetailsOutput>() {
    override fun request() = VodRemoteDataSource.getCastDetails(castId)
}

class GetCastMediasUseCase(private val castId: String) : UseCase<GetCastMediasOutput>() {
    override fun request() = VodRemoteDataSource.getCastMedias(castId)
}
